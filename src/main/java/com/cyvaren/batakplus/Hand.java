/*
 * Per-seat player state for a card round, kept as plain fields with getters and setters: seat,
 * name, the hand's cards, bid, chosen suit, pot, trick count, turn, dealer and several score
 * values. resetRound clears the values that belong to one round and leaves seat, name, turn,
 * dealer, trick count, card count and the cumulative scores as they were.
 */
package com.cyvaren.batakplus;

import java.util.ArrayList;
import java.util.List;

public class Hand {

    private BatakGame.SeatPosition location;
    private int roundNumber = 0;
    private int turn = 0;
    private String playerName;
    private int score;
    private int bid;
    private int trickCount;
    private BatakGame.Suit suit;

    /**
     * getCards returns this same list, so callers add and remove cards on it directly; resetRound
     * clears it in place rather than replacing it, so any reference held elsewhere stays valid but
     * becomes empty.
     */
    private List<CardActor> cards = new ArrayList<CardActor>();
    private int pot = 0;
    /**
     * Set only through setCardCount and never derived from cards, so it can differ from
     * cards.size() until a caller updates it; resetRound does not touch it.
     */
    private int cardCount;

    private boolean finished = false;
    private int dealer = 0;
    private boolean revealed = false;
    private int roundScore;
    private int totalScore;
    private boolean winner;

    public Hand() {
    }

    /**
     * Zeroes pot, bid and roundScore, drops the suit and both flags, and stores the new round
     * number, while score, totalScore, winner, trickCount, turn and dealer carry over into the
     * next round.
     */
    public void resetRound(int roundNumber){
        this.roundNumber = roundNumber;
        this.cards.clear();
        this.pot = 0;
        this.bid = 0;
        this.suit = null;
        this.finished = false;
        this.revealed = false;
        this.roundScore = 0;
    }

    /**
     * Ignores its argument and changes no state.
     */
    public void resetTrick(int roundNumber) {
    }

    public void setDealer(int dealer) {
        this.dealer = dealer;
    }

    public void setTrickCount(int trickCount) {
        this.trickCount = trickCount;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public String getPlayerName() {
        return playerName;
    }

    public int getRoundNumber() {
        return roundNumber;
    }

    public int getScore() {
        return score;
    }

    public int getPot() {
        return pot;
    }

    public BatakGame.Suit getSuit() {
        return suit;
    }

    public int getBid() {
        return bid;
    }

    public List<CardActor> getCards() {
        return cards;
    }

    public int getCardCount() {
        return cardCount;
    }

    public BatakGame.SeatPosition getLocation() {
        return location;
    }

    public int getTrickCount() {
        return trickCount;
    }

    public int getDealer() {
        return dealer;
    }

    public int getTurn() {
        return turn;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isRevealed() {
        return revealed;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setRoundNumber(int roundNumber) {
        this.roundNumber = roundNumber;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setPot(int pot) {
        this.pot = pot;
    }

     public void setSuit(BatakGame.Suit suit) {
        this.suit = suit;
    }

    public void setRevealed(boolean revealed) {
        this.revealed = revealed;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public void setCardCount(int cardCount) {
        this.cardCount = cardCount;
    }

    public void setLocation(BatakGame.SeatPosition location) {
        this.location = location;
    }

    public int getRoundScore() {
        return roundScore;
    }

    public void setRoundScore(int roundScore) {
        this.roundScore = roundScore;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public boolean isWinner() {
        return winner;
    }

    public void setWinner(boolean winner) {
        this.winner = winner;
    }
}
