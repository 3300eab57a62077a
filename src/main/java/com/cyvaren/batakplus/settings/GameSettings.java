/*
 * Plain holder for the user's game options, filled by GameStorage.loadSettings from stored
 * preferences and written back field by field by GameStorage.saveSettings.
 */
package com.cyvaren.batakplus.settings;

public class GameSettings {

    /**
     * Stored under "elSayisi"; a missing key loads as 1, which is also the value resetSettings
     * writes.
     */
    private int roundCount;
    private String player1Name;
    private String player2Name;
    private String player3Name;
    private String player4Name;
    private boolean soundEnabled;
    /**
     * Stored under "yanBatar"; a missing key loads as 0.
     */
    private int specialCount;
    /**
     * Stored under "esEliOyna"; this and showHiddenCards are the only flags that default to true
     * when absent.
     */
    private boolean autoPlayEnabled;
    private boolean showHiddenCards;
    private boolean fastGame;
    private boolean autoDiscard;
    /**
     * Stored under "enSonOyun"; a missing key loads as 1.
     */
    private int lastGameId;
    private boolean rated;
    /**
     * Stored under "buVersiyondaYeni"; migration to version 3 writes it as false.
     */
    private boolean newVersionAvailable;

    public int getRoundCount() {
        return roundCount;
    }

    public int getLastGameId() {
        return lastGameId;
    }

    public String getPlayer1Name() {
        return player1Name;
    }

    public String getPlayer2Name() {
        return player2Name;
    }

    public String getPlayer3Name() {
        return player3Name;
    }

    public String getPlayer4Name() {
        return player4Name;
    }

    public int getSpecialCount() {
        return specialCount;
    }

    public boolean isNewVersionAvailable() {
        return newVersionAvailable;
    }

    public boolean isAutoPlayEnabled() {
        return autoPlayEnabled;
    }

    public boolean isShowHiddenCards() {
        return showHiddenCards;
    }

    public boolean isAutoDiscard() {
        return autoDiscard;
    }

    public boolean isFastGame() {
        return fastGame;
    }

    public boolean isRated() {
        return rated;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setRoundCount(int roundCount) {
        this.roundCount = roundCount;
    }

    public void setLastGameId(int lastGameId) {
        this.lastGameId = lastGameId;
    }

    public void setAutoPlayEnabled(boolean autoPlayEnabled) {
        this.autoPlayEnabled = autoPlayEnabled;
    }

    public void setShowHiddenCards(boolean showHiddenCards) {
        this.showHiddenCards = showHiddenCards;
    }

    public void setAutoDiscard(boolean autoDiscard) {
        this.autoDiscard = autoDiscard;
    }

    public void setFastGame(boolean fastGame) {
        this.fastGame = fastGame;
    }

    public void setPlayer1Name(String player1Name) {
        this.player1Name = player1Name;
    }

    public void setPlayer2Name(String player2Name) {
        this.player2Name = player2Name;
    }

    public void setPlayer3Name(String player3Name) {
        this.player3Name = player3Name;
    }

    public void setPlayer4Name(String player4Name) {
        this.player4Name = player4Name;
    }

    public void setRated(boolean rated) {
        this.rated = rated;
    }

    public void setNewVersionAvailable(boolean newVersionAvailable) {
        this.newVersionAvailable = newVersionAvailable;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setSpecialCount(int specialCount) {
        this.specialCount = specialCount;
    }

    /**
     * Discards its argument and keeps no field; loadSettings passes the stored "gamerId" value
     * through it, so that value never reaches the settings object or saveSettings.
     */
    public void setReserved(String res){}
}
