/*
 * Runs a whole Batak table on one screen. newRound deals and rates the hands, then askBid and
 * placeBid call each other seat by seat until endAuction settles the contract. Play alternates
 * between computer turns scheduled through later and user taps; each card's finished move calls
 * onMoveEnd, which moves the turn on or collects the trick. When the trick winner's hand is empty,
 * endRound scores the round and hands over to the score panel. Each panel gets its own Stage and
 * takes input until it closes, and renewing actionToken in newRound drops every delayed step left
 * from an earlier round.
 */
package com.cyvaren.batakplus.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.cyvaren.batakplus.BatakGame;
import com.cyvaren.batakplus.BatakGame.SeatPosition;
import com.cyvaren.batakplus.BatakGame.Suit;
import com.cyvaren.batakplus.CardActor;
import com.cyvaren.batakplus.FourPlayerDealer;
import com.cyvaren.batakplus.GameView;
import com.cyvaren.batakplus.Hand;
import com.cyvaren.batakplus.HandSorter;
import com.cyvaren.batakplus.OrbitAction;
import com.cyvaren.batakplus.TableDealer;
import com.cyvaren.batakplus.deck.CardDeckFactory;
import com.cyvaren.batakplus.settings.GameSettings;
import com.cyvaren.batakplus.settings.GameStorage;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The game table. It deals a round in the saved mode, runs the auction (or, in mode 2, each seat's
 * own bid), lets the winner name trump, plays the tricks under Batak's rules and scores the round.
 * The classes beside it are its scheduled steps and panels; every step checks actionToken, so the
 * steps of an abandoned round do nothing. Seats run 1 left, 2 top, 3 right, 4 bottom (the user).
 */
public class GameScreen implements Screen, CardActor.MoveListener {

    /**
     * Actions for menu buttons, dispatched by onMenuAction; the four buttons along the table's top
     * edge use ScoreSheet, Top25, History and Settings.
     */
    public enum MenuAction {
        GoogleLogin, FLogInOut, CloseTop25, ScoreSheet, Top25, History, Settings
    }

    /**
     * Indexed by gameMode - 1, so the modes run 1 to 4; buildModeText and the mode rows of the
     * settings panel both read these names.
     */
    private static final String[] MODE_NAMES = {"İhaleli", "Koz Maça", "Eşli", "Gömmeli"};
    /**
     * The round counts that the settings row steps through in changeSetting, in this order,
     * wrapping from the last back to the first.
     */
    private static final int[] ROUND_COUNTS = {1, 3, 5, 10};

    final BatakGame assets;
    final GameView game;
    final boolean autoLogin;
    final GameStorage settingsStore;
    /**
     * Loaded fresh in show and written back through settingsStore whenever a switch, the round
     * count or the mode changes.
     */
    GameSettings settings;

    /**
     * The table stage holds the desk, the cards, the buttons and the counters; each other stage is
     * an overlay that is null while closed and is acted and drawn in layers() order.
     */
    Stage stage;
    Stage gameMenuStage;
    Stage dialogStage;
    Stage bidStage;
    Stage historyStage;
    Stage groupStage;
    Stage endStage;
    /**
     * Sends keys to the back-key handler first and then to the table stage; the bid dialog is put
     * at the front while it is open.
     */
    InputMultiplexer inputMultiplexer;

    Hand leftHand = new Hand();
    Hand topHand = new Hand();
    Hand rightHand = new Hand();
    Hand bottomHand = new Hand();
    /**
     * The contract holder, set by endAuction (in mode 2, the first seat after the dealer); null
     * from newRound until the auction ends.
     */
    Hand activeHand;
    /**
     * In mode 4, holds the four undealt cards until the bid winner takes them in takeTableCards.
     */
    final Hand tableHand = new Hand();

    /**
     * The desk's cards in the order they were played, filled by placeCard; only the first
     * cardIndex of them belong to the current trick.
     */
    CardActor bidder1, bidder2, bidder3, bidder4;
    int gameMode, bidLevel, cardIndex, panelOutcome;
    BatakGame.Suit trumpSuit, leadSuit;
    /**
     * Replaced by a random UUID in newRound; scheduled steps compare their captured copy with it
     * and do nothing once it has changed.
     */
    String actionToken = "";
    boolean finished, handOver, locked, helpOpen, groupViewOpen, animating, busy, gameOver, dealing;
    float screenWidth, screenHeight, cardWidth, cardHeight, cardScale = 1f, deskX, centerX, centerY, uiScale, animationTime;

    Label firstScoreLabel, centerCountLabel, nameLabel, bidLabel;
    Image bottomImage;
    Actor historyButton;
    final List<BatakGame.SeatPosition> allCards = new ArrayList<BatakGame.SeatPosition>();
    public final Map<String, Texture> textureCache = new HashMap<String, Texture>();

    /** The cards of each collected trick, in the order of allCards. */
    final List<CardActor[]> trickCards = new ArrayList<CardActor[]>();
    /** The hand the user may play from now, or null. */
    Hand promptHand;
    /** Cards the user still has to bury (mode 4). */
    int burying;
    /**
     * Set once any trump reaches the desk; until then legalCards keeps trumps out of a lead.
     */
    boolean trumpPlayed;
    /**
     * newRound advances dealerSeat before dealing, so the first round's dealer is nextSeat(4) = 1
     * in every mode.
     */
    int dealerSeat = 4, roundsPlayed;
    /**
     * Each seat's bid strength from estimateTricks, indexed by seat 1 to 4 and filled at each
     * deal.
     */
    private final int[] strength = new int[5];
    /**
     * Pass flags for the auction, indexed by seat; in mode 4, seat 2 starts as passed because that
     * mode deals it no cards.
     */
    private final boolean[] passed = new boolean[5];
    /**
     * bidSeat is the auction's cursor and highBidSeat the current high bidder (0 while there is
     * none). bidsMade counts bids in mode 2, collectMoves counts finished collection moves of a
     * trick, and lastWinner is the seat that took the last trick.
     */
    private int bidSeat, highBidSeat, bidsMade, collectMoves, lastWinner;
    /**
     * The cards buried this round in burial order; its size sets where the next buried card lands.
     */
    private final List<CardActor> buried = new ArrayList<CardActor>();
    /**
     * Loaded sounds by name, filled lazily by playCueSound and disposed in dispose.
     */
    private final Map<String, Sound> sounds = new HashMap<String, Sound>();
    private float margin, topY;
    /**
     * Where each seat's played card lands on the desk, indexed by seat 1 to 4 and set in show.
     */
    private final float[] spotX = new float[5], spotY = new float[5];
    private Image trumpImage;
    private TextureRegionDrawable cardBack;

    public GameScreen(BatakGame assets, GameView game, boolean autoLogin) {
        this.assets = assets;
        this.game = game;
        this.autoLogin = autoLogin;
        this.settingsStore = assets.localStore;
    }

    /** The score panel's stage, where BatakGame looks for the account actors; null while it is closed. */
    public Stage getStage() {
        return gameMenuStage;
    }

    @Override
    public void show() {
        // Every size below comes from the screen size at the time show runs. The reference height
        // 1136 gives uiScale 1 on a screen 1136 pixels tall.
        settings = settingsStore.loadSettings();
        gameMode = settings.getLastGameId();
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        uiScale = screenHeight / 1136f;
        margin = screenWidth / 60f;
        // On a screen 720 pixels wide: margin 12, card width about 110.8 and card height about
        // 155.1.
        cardWidth = screenWidth / 6.5f;
        cardHeight = cardWidth * 1.4f;
        centerX = screenWidth / 2 - cardWidth / 2;
        centerY = screenHeight / 2 - cardHeight / 2;
        deskX = centerX - cardWidth * 0.9f;
        // Seats 1 and 3 land 0.9 card widths left and right of centre; seats 2 and 4 land 0.45
        // card heights above and below it, so the four played cards overlap in a cross.
        spotX[1] = deskX;
        spotY[1] = centerY;
        spotX[2] = centerX;
        spotY[2] = centerY + cardHeight * 0.45f;
        spotX[3] = centerX + cardWidth * 0.9f;
        spotY[3] = centerY;
        spotX[4] = centerX;
        spotY[4] = centerY - cardHeight * 0.45f;
        applySpeed();

        stage = new Stage(new ScreenViewport());
        Image desk = new Image(BatakGame.deskTexture);
        desk.setBounds(0, 0, screenWidth, screenHeight);
        desk.setTouchable(Touchable.disabled);
        stage.addActor(desk);

        cardBack = new TextureRegionDrawable(BatakGame.atlas.findRegion("card_back"));
        // Created only for its side effect: the instance is not kept, and the card actors are then
        // read from the static cardGrid.
        new CardDeckFactory(cardWidth, cardHeight);
        for (CardActor[] suit : CardDeckFactory.cardGrid) {
            for (final CardActor card : suit) {
                // Each card reports its finished moves to onMoveEnd and its taps to onCardTapped,
                // and stays hidden until a hand or the table is laid out.
                card.setListener(this);
                card.getImage().addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        onCardTapped(card);
                    }
                });
                card.setVisible(false);
                stage.addActor(card.getImage());
            }
        }

        // Table buttons along the top edge.
        String[] regions = {"btn_score", "btn_top25", "btn_history", "btn_settings"};
        String[] names = {"skor", "top25", "gecmis", "ayarlar"};
        MenuAction[] actions = {MenuAction.ScoreSheet, MenuAction.Top25, MenuAction.History, MenuAction.Settings};
        // Four equal buttons with a margin on each side and between each pair, hence five margins:
        // (screenWidth - 5 * margin) / 4.
        float buttonWidth = (screenWidth - 5 * margin) / 4;
        float buttonHeight = buttonWidth * 0.4f;
        for (int i = 0; i < 4; i++) {
            Image button = new Image(BatakGame.atlas.findRegion(regions[i]));
            button.setName(names[i]);
            button.setBounds(margin + i * (buttonWidth + margin), screenHeight - margin - buttonHeight, buttonWidth, buttonHeight);
            bindMenuAction(button, button, actions[i]);
            stage.addActor(button);
            // The history button starts hidden, and newRound hides it again each round.
            if (actions[i] == MenuAction.History) {
                historyButton = button;
                historyButton.setVisible(false);
            }
        }
        // The row where the top hand and buried cards sit: one card height and two margins below
        // the buttons.
        topY = screenHeight - 2 * margin - buttonHeight - cardHeight;

        float labelWidth = cardWidth;
        float labelHeight = cardWidth / 3;
        // The four counters also serve as seat labels through seatLabel (left, top, right, user).
        // They show bids during the auction and tricks during play, and the one for the seat to
        // move turns yellow.
        firstScoreLabel = counter(2 * margin + cardWidth, screenHeight / 2 - labelHeight / 2, labelWidth, labelHeight, Align.left);
        centerCountLabel = counter(screenWidth / 2 - labelWidth / 2, topY - margin - labelHeight, labelWidth, labelHeight, Align.center);
        nameLabel = counter(screenWidth - 2 * margin - cardWidth - labelWidth, screenHeight / 2 - labelHeight / 2, labelWidth, labelHeight, Align.right);
        bidLabel = counter(screenWidth / 2 - labelWidth, 2 * margin + cardHeight, labelWidth * 2, labelHeight, Align.center);

        // Shown next to the user's counter while promptPlay waits for a tap; hidden again once a
        // card is played or a round starts.
        bottomImage = new Image(BatakGame.atlas.findRegion("turn"));
        bottomImage.setName("sira");
        bottomImage.setBounds(bidLabel.getX() - labelHeight, bidLabel.getY(), labelHeight, labelHeight);
        bottomImage.setTouchable(Touchable.disabled);
        bottomImage.setVisible(false);
        stage.addActor(bottomImage);

        trumpImage = new Image(BatakGame.atlas.findRegion("koz_secim_maca"));
        trumpImage.setName("koz");
        trumpImage.setBounds(margin, topY - margin - cardWidth * 0.6f, cardWidth * 0.6f, cardWidth * 0.6f);
        trumpImage.setTouchable(Touchable.disabled);
        trumpImage.setVisible(false);
        stage.addActor(trumpImage);

        // Back and Escape are caught first and deferred with postRunnable, so onBackKey runs after
        // the input event has finished; other keys go on to the table stage.
        inputMultiplexer = new InputMultiplexer(new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                if (keycode != Input.Keys.BACK && keycode != Input.Keys.ESCAPE) {
                    return false;
                }
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onBackKey();
                    }
                });
                return true;
            }
        }, stage);
        Gdx.input.setInputProcessor(inputMultiplexer);
        // Catches Back so that the key reaches this screen rather than being left to the platform.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        game.setBannerVisible(true);

        // Must come last, because newRound touches historyButton, trumpImage, bottomImage and the
        // counters created above.
        newRound();
    }

    /**
     * Adds a white, non-touchable label to the table stage, so taps pass through it to the cards
     * and the desk.
     */
    private Label counter(float x, float y, float width, float height, int align) {
        Label label = new Label("", new Label.LabelStyle(BatakGame.font, Color.WHITE));
        label.setBounds(x, y, width, height);
        label.setAlignment(align);
        label.setFontScale(BatakGame.scaleSmall * 1.5f);
        label.setTouchable(Touchable.disabled);
        stage.addActor(label);
        return label;
    }

    private void applySpeed() {
        // Card move time in seconds; changeSetting calls this again when the fast-game switch
        // changes.
        animationTime = settings.isFastGame() ? 0.15f : 0.4f;
    }

    private float thinkTime() {
        return settings.isFastGame() ? 0.1f : 0.6f;
    }

    /** Runs step after delay seconds, unless a new round or game has started by then. */
    private void later(float delay, final Runnable step) {
        // The token is captured when the step is scheduled, not when it runs. Because newRound
        // replaces actionToken, a step queued in an earlier round finds a different value and is
        // skipped.
        final String token = actionToken;
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (token.equals(actionToken)) {
                    step.run();
                }
            }
        }, delay);
    }

    // ---- seats ----

    int players() {
        // In mode 4, seat 2 sits out, so tricks and collection moves count three cards instead of
        // four.
        return gameMode == 4 ? 3 : 4;
    }

    int nextSeat(int seat) {
        // Turns go up the seat numbers and wrap from 4 to 1. In mode 4, seat 2 is skipped: 1 goes
        // to 3, 3 to 4, and 4 to 1.
        int next = seat % 4 + 1;
        return gameMode == 4 && next == 2 ? 3 : next;
    }

    Hand seatHand(int seat) {
        // Any seat number other than 1, 2 or 3 yields the user's hand.
        return seat == 1 ? leftHand : seat == 2 ? topHand : seat == 3 ? rightHand : bottomHand;
    }

    private Label seatLabel(int seat) {
        return seat == 1 ? firstScoreLabel : seat == 2 ? centerCountLabel : seat == 3 ? nameLabel : bidLabel;
    }

    private int seatOf(Hand hand) {
        // Any hand that is not one of the first three seats, tableHand included, counts as seat 4.
        return hand == leftHand ? 1 : hand == topHand ? 2 : hand == rightHand ? 3 : 4;
    }

    /** Marks whose turn it is: that seat's counter turns yellow. */
    public void setTurnIndex(int seat) {
        // Passing 0, as endRound does, turns every counter white.
        for (int i = 1; i <= 4; i++) {
            seatLabel(i).setColor(i == seat ? Color.YELLOW : Color.WHITE);
        }
    }

    // ---- round ----

    void newGame() {
        // Clears all running totals before dealing, so a new game starts from zero; roundsPlayed
        // restarts the count that roundOutcome checks.
        for (int i = 1; i <= 4; i++) {
            seatHand(i).setTotalScore(0);
        }
        roundsPlayed = 0;
        gameOver = false;
        newRound();
    }

    void newRound() {
        // A new token first, so that any timer still pending from the previous round finds it
        // changed and does nothing.
        actionToken = UUID.randomUUID().toString();
        closeBidStage();
        dealing = true;
        handOver = false;
        finished = false;
        promptHand = null;
        trumpPlayed = false;
        trumpSuit = null;
        leadSuit = null;
        cardIndex = 0;
        bidLevel = 0;
        burying = 0;
        collectMoves = 0;
        activeHand = null;
        allCards.clear();
        trickCards.clear();
        buried.clear();
        historyButton.setVisible(false);
        trumpImage.setVisible(false);
        bottomImage.setVisible(false);
        // The deal rotates one seat per round, skipping seat 2 in mode 4.
        dealerSeat = nextSeat(dealerSeat);
        String[] names = {settings.getPlayer1Name(), settings.getPlayer2Name(), settings.getPlayer3Name(), settings.getPlayer4Name()};
        for (int i = 1; i <= 4; i++) {
            // Each hand is reset with the 1-based number of the coming round.
            seatHand(i).resetRound(roundsPlayed + 1);
            seatHand(i).setPlayerName(names[i - 1]);
            seatLabel(i).setText("");
        }
        tableHand.resetRound(roundsPlayed + 1);

        // Mode 4 deals to the three playing seats and four cards to tableHand; the other modes
        // deal to all four seats.
        if (gameMode == 4) {
            new TableDealer().dealWithTable(leftHand, rightHand, bottomHand, tableHand);
        } else {
            new FourPlayerDealer().dealToFourPlayers(leftHand, topHand, rightHand, bottomHand);
        }
        HandSorter sorter = new HandSorter();
        for (int i = 1; i <= 4; i++) {
            Hand hand = seatHand(i);
            // The dealers leave each hand's suit tallies in its fields; they are read before the
            // bid field is used for bids.
            strength[i] = estimateTricks(hand);
            hand.setBid(0);
            sorter.sortHand(hand);
            for (CardActor card : hand.getCards()) {
                card.getImage().setPosition(centerX, centerY);
            }
            layoutHand(hand);
        }
        // The four table cards fan out face down around the centre, offset by -1.5, -0.5, 0.5 and
        // 1.5 times 0.3 card widths.
        for (int i = 0; i < tableHand.getCards().size(); i++) {
            CardActor card = tableHand.getCards().get(i);
            showFace(card, false);
            card.setVisible(true);
            card.getImage().setPosition(centerX + (i - 1.5f) * cardWidth * 0.3f, centerY);
        }
        // The auction waits until the deal animation has had time to finish.
        later(animationTime + 0.2f, new Runnable() {
            @Override
            public void run() {
                startBidding();
            }
        });
    }

    /**
     * The computer's bid strength: its longest suit beyond three cards plus its aces and half its
     * kings. The longest suit (Maça in mode 2, where trump is fixed) becomes the hand's suit.
     */
    int estimateTricks(Hand hand) {
        // The four suit tallies come from the fields named in newRound's comment. Worked case: a
        // longest suit of 6 cards, two aces and one king give 3 + 2 + 0.5 = 5.5, which rounds to
        // 6.
        int[] counts = new int[4];
        counts[Suit.Maca.index] = hand.getCardCount();
        counts[Suit.Kupa.index] = hand.getBid();
        counts[Suit.Sinek.index] = hand.getTrickCount();
        counts[Suit.Karo.index] = hand.getScore();
        Suit longest = Suit.Maca;
        for (Suit suit : Suit.values()) {
            if (counts[suit.index] > counts[longest.index]) {
                longest = suit;
            }
        }
        hand.setSuit(longest);
        // Mode 2 counts length only in Maça, its fixed trump, even when another suit is longer.
        int trumpLength = gameMode == 2 ? counts[Suit.Maca.index] : counts[longest.index];
        float tricks = Math.max(0, trumpLength - 3);
        for (CardActor card : hand.getCards()) {
            if (card.getValue() == BatakGame.Rank.Ace) {
                tricks += 1;
            } else if (card.getValue() == BatakGame.Rank.King) {
                tricks += 0.5f;
            }
        }
        // Math.round rounds halves up, so 5.5 becomes 6 and 4.5 becomes 5.
        return Math.round(tricks);
    }

    int minBid() {
        // The opening bid must reach 6 in mode 4 and 5 in the other modes.
        return gameMode == 4 ? 6 : 5;
    }

    private void startBidding() {
        dealing = false;
        highBidSeat = 0;
        bidsMade = 0;
        bidLevel = 0;
        for (int i = 1; i <= 4; i++) {
            // passed is rebuilt each round; only mode 4's idle seat 2 starts as passed. The first
            // bidder is the seat after the dealer.
            passed[i] = gameMode == 4 && i == 2;
        }
        bidSeat = nextSeat(dealerSeat);
        askBid();
    }

    private void askBid() {
        // Mode 2 has no auction: each of the four seats bids once, so four bids end it.
        if (gameMode == 2) {
            if (bidsMade == 4) {
                endAuction();
                return;
            }
        } else {
            int open = 0;
            for (int i = 1; i <= 4; i++) {
                if (!passed[i]) {
                    open++;
                }
            }
            // The auction ends when every seat has passed, or when only one seat is left open and
            // a bid exists. A single open seat with no bid yet still gets its turn.
            if (open == 0 || open == 1 && highBidSeat != 0) {
                endAuction();
                return;
            }
            // Skips seats that have passed; the check above leaves at least one open seat, so this
            // loop ends.
            while (passed[bidSeat]) {
                bidSeat = nextSeat(bidSeat);
            }
        }
        final int seat = bidSeat;
        // A raise must beat the high bid by one: with bid 7 standing, the next bidder's lowest is
        // 8. Mode 2 allows any count from 1.
        final int lowest = gameMode == 2 ? 1 : bidLevel == 0 ? minBid() : bidLevel + 1;
        // Mode 4 allows bids up to 16; the other modes up to 13.
        final int highest = gameMode == 4 ? 16 : 13;
        setTurnIndex(seat);
        if (seat == 4) {
            // Once 13 (16 in mode 4) has been bid, lowest exceeds highest and the user passes
            // without seeing the dialog.
            if (lowest > highest) {
                placeBid(seat, 0);
            } else {
                // No pass button in mode 2, where every seat must name a count.
                showBidDialog(lowest, highest, gameMode != 2);
            }
            return;
        }
        later(thinkTime(), new Runnable() {
            @Override
            public void run() {
                placeBid(seat, computerBid(strength[seat], lowest, highest));
            }
        });
    }

    /** The computer bids the lowest allowed number its strength reaches, else passes (0); in mode 2 its own estimate. */
    int computerBid(int strength, int lowest, int highest) {
        if (gameMode == 2) {
            // In mode 2 the estimate is clamped to 1 through highest, so a strength of 0 bids 1.
            // Elsewhere, with lowest 5, a strength of 6 bids 5 and a strength of 4 passes.
            return Math.max(1, Math.min(highest, strength));
        }
        return strength >= lowest && lowest <= highest ? lowest : 0;
    }

    void placeBid(int seat, int bid) {
        // A bid of 0 means pass. In mode 2 the counter shows tricks over bid, starting at "0/bid".
        seatHand(seat).setBid(bid);
        if (gameMode == 2) {
            bidsMade++;
            seatLabel(seat).setText("0/" + bid);
        } else if (bid == 0) {
            passed[seat] = true;
            seatLabel(seat).setText("Pas");
        } else {
            bidLevel = bid;
            highBidSeat = seat;
            seatLabel(seat).setText(String.valueOf(bid));
        }
        // The turn always moves to the next seat; askBid skips those that have passed.
        bidSeat = nextSeat(seat);
        askBid();
    }

    private void endAuction() {
        if (gameMode == 2) {
            // Mode 2 ends straight into play: the seat after the dealer leads and Maça is trump.
            activeHand = seatHand(nextSeat(dealerSeat));
            trumpSuit = Suit.Maca;
            updateTrumpDisplay();
            startPlay();
            return;
        }
        // When every seat passed, the dealer is forced to take the contract at the minimum bid.
        if (highBidSeat == 0) {
            highBidSeat = dealerSeat;
            bidLevel = minBid();
        }
        activeHand = seatHand(highBidSeat);
        // Writes the winning level into the winner's hand, because placeBid left only that seat's
        // own last bid there.
        activeHand.setBid(bidLevel);
        if (gameMode == 4) {
            takeTableCards();
        } else {
            startPlay();
        }
    }

    private void startPlay() {
        // TurnStartTask receives the current token, so a start scheduled before a new round is
        // ignored.
        Timer.schedule(new TurnStartTask(this, actionToken), 0.3f);
    }

    /** Mode 4: the bid winner takes the four table cards and buries four. */
    private void takeTableCards() {
        // Relies on SeatPosition's ordinal equalling the seat number, as onMoveEnd and openHistory
        // also do.
        SeatPosition owner = SeatPosition.values()[seatOf(activeHand)];
        for (CardActor card : tableHand.getCards()) {
            card.setOwner(owner);
            activeHand.getCards().add(card);
        }
        tableHand.getCards().clear();
        new HandSorter().sortHand(activeHand);
        // The user buries by tapping four cards; onCardTapped counts burying down and starts play
        // when it reaches 0.
        if (activeHand == bottomHand) {
            burying = 4;
            layoutHand(bottomHand);
            bidLabel.setText("4 kart gömün");
            return;
        }
        // A computer winner buries its four cards at once, then its hand is laid out again and
        // play starts.
        for (int i = 0; i < 4; i++) {
            bury(activeHand, buryChoice(activeHand));
        }
        layoutHand(activeHand);
        startPlay();
    }

    /** The computer buries its lowest card of its shortest side suit. */
    CardActor buryChoice(Hand hand) {
        // The hand's suit, set by estimateTricks, is never chosen; a shorter suit wins, and a tie
        // in length goes to the lower value. When the hand holds only that suit, lowest picks from
        // all its cards.
        CardActor choice = null;
        int choiceLength = 0;
        for (CardActor card : hand.getCards()) {
            if (card.getSuit() == hand.getSuit()) {
                continue;
            }
            int length = ofSuit(hand.getCards(), card.getSuit()).size();
            if (choice == null || length < choiceLength || length == choiceLength && card.getValue().value < choice.getValue().value) {
                choice = card;
                choiceLength = length;
            }
        }
        return choice != null ? choice : lowest(hand.getCards());
    }

    private void bury(Hand hand, CardActor card) {
        // Removed from the hand first, so layout and legal-card checks no longer see it.
        hand.getCards().remove(card);
        card.setOwner(SeatPosition.GOMMELI_GOMULEN_KARTLAR);
        showFace(card, settings.isShowHiddenCards());
        card.getImage().toFront();
        // Each buried card lands 0.3 card widths right of the one before, starting 1.5 card widths
        // left of centre on the top row. It is face up only when the show-hidden-cards setting is
        // on.
        card.setTargetX(screenWidth / 2 - cardWidth * 1.5f + buried.size() * cardWidth * 0.3f);
        card.setTargetY(topY);
        card.setTargetRotation(0);
        card.animateTo(animationTime, 0, 0);
        buried.add(card);
    }

    // ---- play ----

    /** The computer plays for hand: see chooseCard. */
    public void playCard(Hand hand, int cardIndex, Suit leadSuit) {
        // Any card chooseCard returns is legal, because chooseCard only picks from legalCards.
        placeCard(hand, chooseCard(legalCards(hand)));
    }

    /** Lets the user tap a legal card of hand; with autoDiscard and one legal card it is played at once. */
    public void promptPlay(Hand hand) {
        List<CardActor> legal = legalCards(hand);
        // With the auto-discard setting and a single legal card, the card is played without
        // waiting for a tap.
        if (settings.isAutoDiscard() && legal.size() == 1) {
            placeCard(hand, legal.get(0));
            return;
        }
        promptHand = hand;
        bottomImage.setVisible(true);
    }

    void onCardTapped(CardActor card) {
        // While burying, any card of the user's hand may be tapped, regardless of the legal-card
        // rules.
        if (burying > 0) {
            if (bottomHand.getCards().contains(card)) {
                bury(bottomHand, card);
                layoutHand(bottomHand);
                if (--burying == 0) {
                    bidLabel.setText("");
                    startPlay();
                }
            }
            return;
        }
        Hand hand = promptHand;
        if (hand == null || !hand.getCards().contains(card) || !legalCards(hand).contains(card)) {
            return;
        }
        // promptHand is cleared before the card moves, so a second tap cannot play again during
        // the same turn.
        promptHand = null;
        bottomImage.setVisible(false);
        placeCard(hand, card);
    }

    private void placeCard(Hand hand, CardActor card) {
        // cardIndex counts the cards on the desk. The first card sets leadSuit, and each card
        // fills the next bidder slot in play order.
        hand.getCards().remove(card);
        cardIndex++;
        if (cardIndex == 1) {
            leadSuit = card.getSuit();
        }
        if (card.getSuit() == trumpSuit) {
            trumpPlayed = true;
        }
        if (cardIndex == 1) {
            bidder1 = card;
        } else if (cardIndex == 2) {
            bidder2 = card;
        } else if (cardIndex == 3) {
            bidder3 = card;
        } else {
            bidder4 = card;
        }
        int seat = seatOf(hand);
        showFace(card, true);
        card.getImage().toFront();
        card.setTargetX(spotX[seat]);
        card.setTargetY(spotY[seat]);
        card.setTargetRotation(0);
        // The seat is passed as the move id; onMoveEnd reads it back to decide who plays next.
        card.animateTo(animationTime, seat, 0);
        layoutHand(hand);
    }

    List<CardActor> deskCards() {
        // Uses only the first cardIndex slots, so cards left in the slots from the previous trick
        // are ignored.
        List<CardActor> desk = new ArrayList<CardActor>();
        CardActor[] bidders = {bidder1, bidder2, bidder3, bidder4};
        for (int i = 0; i < cardIndex; i++) {
            desk.add(bidders[i]);
        }
        return desk;
    }

    /**
     * Batak's rules: follow the led suit and beat the highest card of it on the desk if you can
     * (unless a trump is already on it); with none of it, trump, over-trumping a trump on the desk
     * if you can; with neither, any card. Trump may not be led until one has been played, unless
     * the leader holds only trumps.
     */
    List<CardActor> legalCards(Hand hand) {
        List<CardActor> cards = hand.getCards();
        // On a lead, trumps are held back until one has been played, unless the hand has nothing
        // else. For example, Kupa 3 and Maça A with Maça trump and none played yet allow only Kupa
        // 3.
        if (cardIndex == 0) {
            List<CardActor> side = new ArrayList<CardActor>(cards);
            side.removeAll(ofSuit(cards, trumpSuit));
            return trumpPlayed || side.isEmpty() ? new ArrayList<CardActor>(cards) : side;
        }
        List<CardActor> desk = deskCards();
        CardActor deskTrump = highest(ofSuit(desk, trumpSuit));
        List<CardActor> follow = ofSuit(cards, leadSuit);
        if (!follow.isEmpty()) {
            // When a trump already sits on a side-suit trick, no card of the led suit can win it,
            // so any card of that suit is allowed.
            if (deskTrump != null && leadSuit != trumpSuit) {
                return follow;
            }
            // For example, with Kupa 10 highest on the desk and Kupa 5 and Kupa Q in hand, only
            // Kupa Q is legal; holding just Kupa 5 allows Kupa 5.
            List<CardActor> higher = above(follow, highest(ofSuit(desk, leadSuit)));
            return higher.isEmpty() ? follow : higher;
        }
        List<CardActor> trumps = ofSuit(cards, trumpSuit);
        if (!trumps.isEmpty()) {
            // Without the led suit, a trump is required; if a trump is already on the desk, one
            // that beats it is required when held, otherwise any trump.
            List<CardActor> higher = deskTrump == null ? trumps : above(trumps, deskTrump);
            return higher.isEmpty() ? trumps : higher;
        }
        return new ArrayList<CardActor>(cards);
    }

    /** True when card beats best: the same suit and higher, or a trump over a side suit. */
    boolean beats(CardActor card, CardActor best) {
        // An off-suit card that is not a trump never beats, so the led suit stays the reference
        // until a trump appears.
        if (card.getSuit() == best.getSuit()) {
            return card.getValue().value > best.getValue().value;
        }
        return card.getSuit() == trumpSuit;
    }

    /** The desk card that takes the trick so far: the highest trump, else the highest card of the led suit. */
    CardActor winningCard() {
        // Walks the desk in play order; best starts as the lead card and is replaced only by a
        // card that beats it.
        CardActor best = null;
        for (CardActor card : deskCards()) {
            if (best == null || beats(card, best)) {
                best = card;
            }
        }
        return best;
    }

    /**
     * Leading, the computer plays the highest card of its longest side suit; following, the lowest
     * card that wins the trick if it can, else its lowest legal card.
     */
    CardActor chooseCard(List<CardActor> legal) {
        // On a lead, trumps count only when they are all that is legal, since then pool stays the
        // whole legal list.
        if (cardIndex == 0) {
            List<CardActor> pool = legal;
            for (Suit suit : Suit.values()) {
                List<CardActor> ofSuit = ofSuit(legal, suit);
                // The first non-empty side suit replaces legal, and a later suit replaces it only
                // when strictly longer, so ties go to the earlier suit in Suit.values().
                if (suit != trumpSuit && (pool == legal || ofSuit.size() > pool.size()) && !ofSuit.isEmpty()) {
                    pool = ofSuit;
                }
            }
            return highest(pool);
        }
        CardActor best = winningCard();
        List<CardActor> winners = new ArrayList<CardActor>();
        for (CardActor card : legal) {
            if (beats(card, best)) {
                winners.add(card);
            }
        }
        // lowest prefers a side-suit card to any trump, so a winning side card is chosen before a
        // trump.
        return lowest(winners.isEmpty() ? legal : winners);
    }

    private static List<CardActor> ofSuit(List<CardActor> cards, Suit suit) {
        List<CardActor> result = new ArrayList<CardActor>();
        for (CardActor card : cards) {
            if (card.getSuit() == suit) {
                result.add(card);
            }
        }
        return result;
    }

    /**
     * A null than, meaning no card of that suit on the desk, lets every card through.
     */
    private static List<CardActor> above(List<CardActor> cards, CardActor than) {
        List<CardActor> result = new ArrayList<CardActor>();
        for (CardActor card : cards) {
            if (than == null || card.getValue().value > than.getValue().value) {
                result.add(card);
            }
        }
        return result;
    }

    /**
     * Returns null for an empty list, which winningCard, legalCards and chooseCard's callers
     * depend on for no-card cases.
     */
    private static CardActor highest(List<CardActor> cards) {
        CardActor best = null;
        for (CardActor card : cards) {
            if (best == null || card.getValue().value > best.getValue().value) {
                best = card;
            }
        }
        return best;
    }

    /**
     * A side-suit card always wins over a trump, and between two cards of the same kind the lower
     * value wins. For example, Kupa 9 and Maça 2 with Maça trump give Kupa 9.
     */
    private CardActor lowest(List<CardActor> cards) {
        CardActor low = null;
        for (CardActor card : cards) {
            boolean trump = card.getSuit() == trumpSuit;
            if (low == null || card.getValue().value < low.getValue().value && trump == (low.getSuit() == trumpSuit)
                    || !trump && low.getSuit() == trumpSuit) {
                low = card;
            }
        }
        return low;
    }

    private void nextTurn(int seat) {
        setTurnIndex(seat);
        final Hand hand = seatHand(seat);
        // The user plays seat 4, and also seat 2 once handOver is set in mode 3; other seats play
        // after the think delay.
        if (hand == bottomHand || handOver && hand == topHand) {
            promptPlay(hand);
            return;
        }
        later(thinkTime(), new Runnable() {
            @Override
            public void run() {
                playCard(hand, cardIndex, leadSuit);
            }
        });
    }

    /** Move ids 1..4 end a played card's move to the desk (by seat); 5..8 end the trick's collection. */
    @Override
    public void onMoveEnd(int moveId) {
        // Ids 1 to 4 are the seat whose card just landed: with fewer than players() cards down,
        // the next seat plays.
        if (moveId <= 4) {
            if (cardIndex < players()) {
                nextTurn(nextSeat(moveId));
                return;
            }
            // With the trick complete, the winning card's owner ordinal becomes the seat that
            // takes it and leads next.
            lastWinner = winningCard().getOwner().ordinal();
            trickCards.add(deskCards().toArray(new CardActor[0]));
            // The trick stays visible for 0.8 seconds, or 0.2 in a fast game, before
            // CollectTrickTask moves it to the winner.
            Timer.schedule(new CollectTrickTask(this, actionToken, SeatPosition.values()[lastWinner]), settings.isFastGame() ? 0.2f : 0.8f);
            return;
        }
        // Collection ends when every trick card has finished its move: three moves in mode 4, four
        // otherwise.
        if (++collectMoves < players()) {
            return;
        }
        collectMoves = 0;
        for (CardActor card : trickCards.get(trickCards.size() - 1)) {
            card.setVisible(false);
        }
        cardIndex = 0;
        leadSuit = null;
        // All hands empty together, so the winner's empty hand means the round is over.
        if (seatHand(lastWinner).getCards().isEmpty()) {
            endRound();
        } else {
            nextTurn(lastWinner);
        }
    }

    // ---- scores ----

    /** Rewrites the four counters as tricks, or tricks/bid (every seat in mode 2, the bid winner otherwise). */
    public void refreshScores(boolean withBid, int offset) {
        for (int seat = 1; seat <= 4; seat++) {
            // Mode 4's idle seat 2 is skipped, and its counter is left as it was.
            if (gameMode == 4 && seat == 2) {
                continue;
            }
            Hand hand = seatHand(seat);
            // pot is the number of tricks taken. With bids shown, mode 2 gives every seat
            // "tricks/bid", and other modes give only the contract holder "tricks/bidLevel".
            String text = String.valueOf(hand.getPot());
            if (withBid && gameMode == 2) {
                text += "/" + hand.getBid();
            } else if (withBid && hand == activeHand) {
                text += "/" + bidLevel;
            }
            seatLabel(seat).setText(text);
        }
    }

    /** Mode 2's round score: the tricks taken when they reach the bid, else minus the bid. */
    public int calculateBidScore(Hand hand) {
        // For example, a bid of 4 scores 5 with 5 tricks and -4 with 3 tricks.
        return hand.getPot() >= hand.getBid() ? hand.getPot() : -hand.getBid();
    }

    /** The round score of a seat (or team, mode 3) that took tricks, as the bid winner or not. */
    int contractScore(int tricks, boolean bidder) {
        // With bidLevel 7, a contract holder with 6 tricks scores -7. A defender scores its
        // tricks, or -7 when it took none.
        if (bidder) {
            return tricks >= bidLevel ? tricks : -bidLevel;
        }
        return tricks > 0 ? tricks : -bidLevel;
    }

    void scoreRound() {
        for (int seat = 1; seat <= 4; seat++) {
            Hand hand = seatHand(seat);
            int score;
            if (gameMode == 2) {
                score = calculateBidScore(hand);
            } else if (gameMode == 3) {
                // (seat + 1) % 4 + 1 gives the partner across the table: 1 to 3, 2 to 4, 3 to 1
                // and 4 to 2. Both partners get the same team score.
                Hand partner = seatHand((seat + 1) % 4 + 1);
                score = contractScore(hand.getPot() + partner.getPot(), hand == activeHand || partner == activeHand);
            } else if (gameMode == 4 && seat == 2) {
                // Mode 4's idle seat scores 0 each round.
                score = 0;
            } else {
                score = contractScore(hand.getPot(), hand == activeHand);
            }
            hand.setRoundScore(score);
            // The round score is both stored on its own and added to the running total.
            hand.setTotalScore(hand.getTotalScore() + score);
        }
    }

    private void endRound() {
        // Scores are settled before the host hears of the round's end; roundsPlayed then counts
        // the round that roundOutcome checks.
        setTurnIndex(0);
        scoreRound();
        game.onRoundEnd();
        roundsPlayed++;
        // The score panel opens half a second later, carrying the token so it is dropped if a new
        // round has begun.
        Timer.schedule(new RoundScreenTask(this, actionToken, roundOutcome()), 0.5f);
    }

    /** The score panel's outcome after a round: 1 when the game's round count is played, else 2. */
    int roundOutcome() {
        // 1 leads to a new game and 2 to the next round, through the "YeniOyunDevamEt" actions and
        // onBackKey.
        return roundsPlayed >= settings.getRoundCount() ? 1 : 2;
    }

    /** The mode's name, sent with a won game. */
    public String buildModeText() {
        // gameMode 1 gives "İhaleli" and 4 gives "Gömmeli".
        return MODE_NAMES[gameMode - 1];
    }

    // ---- table display ----

    /** A face-up card's image is named by its suit code and value (e.g. "maca14"); a face-down one has no name. */
    private void showFace(CardActor card, boolean faceUp) {
        card.setFaceUp(faceUp);
        // A face-down card's image loses its name as well as its face, so a lookup by name finds
        // only cards that are face up.
        card.getImage().setName(faceUp ? card.getSuit().code + card.getValue().value : null);
        card.getImage().setDrawable(faceUp
                ? new TextureRegionDrawable(BatakGame.cardTextures[card.getSuit().index][card.getValue().index])
                : cardBack);
    }

    /** Lays out a hand's cards: the user's (and the partner's, when handed over) face up, the rest face down. */
    private void layoutHand(Hand hand) {
        List<CardActor> cards = hand.getCards();
        int count = cards.size();
        // The user's hand is always open, and the top hand is open once handOver is set.
        boolean open = hand == bottomHand || handOver && hand == topHand;
        for (int i = 0; i < count; i++) {
            CardActor card = cards.get(i);
            float x;
            float y;
            if (hand == bottomHand || hand == topHand) {
                // On a 720-pixel screen with 13 cards, the spacing is min(83.1, 585.2 / 12) =
                // 48.8, and the first card lands at x = 12, so the fan spans the screen from
                // margin to margin.
                float step = open ? Math.min(cardWidth * 0.75f, (screenWidth - cardWidth - 2 * margin) / Math.max(1, count - 1)) : cardWidth * 0.25f;
                x = (screenWidth - step * (count - 1) - cardWidth) / 2 + i * step;
                y = hand == bottomHand ? margin : topY;
            } else {
                // The side hands stack vertically, 0.12 card heights apart, centred on the
                // screen's height.
                float step = cardHeight * 0.12f;
                x = hand == leftHand ? margin : screenWidth - cardWidth - margin;
                y = screenHeight / 2 - (step * (count - 1) + cardHeight) / 2 + i * step;
            }
            showFace(card, open);
            card.setVisible(true);
            card.getImage().toFront();
            card.setTargetX(x);
            card.setTargetY(y);
            card.setTargetRotation(0);
            card.animateTo(animationTime, 0, 0);
        }
    }

    /** Shows the trump suit's icon. */
    public void updateTrumpDisplay() {
        if (trumpSuit != null) {
            // Picks the atlas region "koz_secim_" plus the suit code; with no trump chosen, the
            // icon is left unchanged.
            trumpImage.setDrawable(new TextureRegionDrawable(BatakGame.atlas.findRegion("koz_secim_" + trumpSuit.code)));
            trumpImage.setVisible(true);
        }
    }

    private void showBidDialog(int lowest, int highest, boolean allowPass) {
        closeBidStage();
        bidStage = new Stage(new ScreenViewport());
        float width = screenWidth * 0.7f;
        float gap = margin;
        float buttonWidth = (width - 5 * gap) / 4;
        float buttonHeight = buttonWidth * 0.6f;
        // One button per count plus a pass button. For example, 5 to 13 with pass gives 10 buttons
        // in (10 + 3) / 4 = 3 rows of four.
        int count = highest - lowest + 1 + (allowPass ? 1 : 0);
        int rows = (count + 3) / 4;
        float height = gap * 3 + buttonHeight + rows * (buttonHeight + gap);
        float x = screenWidth / 2 - width / 2;
        float y = screenHeight * 0.4f;
        Image background = new Image(BatakGame.atlas.findRegion("yazboz"));
        background.setBounds(x, y, width, height);
        bidStage.addActor(background);
        Label title = new Label(gameMode == 2 ? "Kaç El?" : "İhale", new Label.LabelStyle(BatakGame.font, Color.WHITE));
        title.setBounds(x, y + height - gap - buttonHeight, width, buttonHeight);
        title.setAlignment(Align.center);
        title.setFontScale(BatakGame.scaleSmall * 1.5f);
        bidStage.addActor(title);
        for (int i = 0; i < count; i++) {
            boolean pass = allowPass && i == count - 1;
            Image button = new Image(BatakGame.atlas.findRegion("pas"));
            // Buttons fill rows of four from the top of the panel downward, below the title row.
            button.setBounds(x + gap + (i % 4) * (buttonWidth + gap), y + height - 2 * gap - buttonHeight - (i / 4 + 1) * (buttonHeight + gap), buttonWidth, buttonHeight);
            Label label = new Label(pass ? "Pas" : String.valueOf(lowest + i), new Label.LabelStyle(BatakGame.font, Color.WHITE));
            label.setBounds(button.getX(), button.getY(), buttonWidth, buttonHeight);
            label.setAlignment(Align.center);
            label.setFontScale(BatakGame.scaleSmall * 1.5f);
            bidStage.addActor(button);
            bidStage.addActor(label);
            // The action is "bid" plus the number, or "pas" for the pass button; onAction reads it
            // back.
            addButtonListener(button, label, pass ? "pas" : "bid" + (lowest + i), null, null);
        }
        // At the front of the multiplexer, so the dialog's buttons get touches before the table
        // stage below.
        inputMultiplexer.addProcessor(0, bidStage);
    }

    private void closeBidStage() {
        if (bidStage != null) {
            // Removed from the multiplexer before disposal, so input never reaches a disposed
            // stage.
            inputMultiplexer.removeProcessor(bidStage);
            bidStage.dispose();
            bidStage = null;
        }
    }

    // ---- buttons and actions ----

    /**
     * Darkens shown (and the extra actors) while touched is pressed; the action runs when it is
     * released over touched. A shown actor other than touched lets touches through to it.
     */
    public void addButtonListener(Actor shown, Actor touched, final String action, Actor extra1, Actor extra2) {
        addPressListener(shown, touched, action == null ? null : new Runnable() {
            @Override
            public void run() {
                onAction(action);
            }
        }, extra1, extra2);
    }

    /** Lightens shown while the pointer is over touched. */
    public void addHoverListener(final Actor shown, Actor touched, final Actor extra) {
        touched.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // Only mouse hover, which scene2d reports with pointer -1, changes the colour;
                // touch enter and exit events are ignored.
                if (pointer == -1) {
                    shown.setColor(1f, 1f, 0.85f, 1f);
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                if (pointer == -1) {
                    shown.setColor(Color.WHITE);
                }
            }
        });
    }

    /** The same press effect, running a menu action on release; a null action only shows the effect. */
    public void bindMenuAction(Actor shown, Actor touched, final MenuAction action) {
        addPressListener(shown, touched, action == null ? null : new Runnable() {
            @Override
            public void run() {
                onMenuAction(action);
            }
        });
    }

    private void addPressListener(final Actor shown, Actor touched, final Runnable action, final Actor... extras) {
        // When the visible actor differs from the touch target, it is made untouchable, so its
        // touches reach the target beneath it.
        if (shown != touched) {
            shown.setTouchable(Touchable.disabled);
        }
        touched.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                press(true, shown, extras);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                press(false, shown, extras);
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (action != null) {
                    // Deferred with postRunnable, so the action runs after event handling; a panel
                    // can then close or dispose its own stage safely.
                    Gdx.app.postRunnable(action);
                }
            }
        });
    }

    private static void press(boolean down, Actor shown, Actor... extras) {
        shown.setColor(down ? Color.LIGHT_GRAY : Color.WHITE);
        for (Actor actor : extras) {
            if (actor != null) {
                actor.setColor(down ? Color.LIGHT_GRAY : Color.WHITE);
            }
        }
    }

    void onMenuAction(MenuAction action) {
        switch (action) {
            case GoogleLogin:
                if (assets.isAuthActive() && BatakGame.login.getAutoSignin() == BatakGame.AuthType.Google) {
                    game.showLeaderboards();
                } else {
                    assets.showAuthSelection();
                }
                break;
            case FLogInOut:
                if (assets.isAuthActive()) {
                    assets.signOut();
                } else {
                    assets.getCardHandler().signIn(BatakGame.AuthType.Facebook);
                }
                break;
            case ScoreSheet:
                if (!helpOpen && !locked) {
                    // The score panel is shown at once with outcome 3; it is blocked while a panel
                    // is open or the table is locked.
                    new RoundScreenTask(this, actionToken, 3).run();
                }
                break;
            case Top25:
                refreshText(true);
                break;
            case History:
                openHistory();
                break;
            case Settings:
                openSettings();
                break;
            default:
                break;
        }
    }

    void onAction(String action) {
        // Dispatch depends on the order below: bids first, then panel outcomes, mode changes and
        // closing, and then settings keys while that panel is open, before any suit codes are
        // checked.
        if (action.startsWith("bid") || action.equals("pas")) {
            if (bidStage != null && !finished) {
                closeBidStage();
                // "bid7" gives 7; a bid tapped after the dialog has closed, or while finished is
                // set, is ignored.
                placeBid(4, action.equals("pas") ? 0 : Integer.parseInt(action.substring(3)));
            }
        } else if (action.startsWith("YeniOyunDevamEt")) {
            closeMenu();
            // "YeniOyunDevamEt1" starts a new game after an interstitial, and "YeniOyunDevamEt2"
            // deals the next round.
            if (action.endsWith("1")) {
                game.showInterstitial();
                newGame();
            } else if (action.endsWith("2")) {
                newRound();
            }
        } else if (action.startsWith("mode")) {
            // "mode3" gives 3. The choice is saved before the new game starts, so show restores it
            // next time.
            settings.setLastGameId(Integer.parseInt(action.substring(4)));
            settingsStore.saveSettings(settings);
            closeSettings();
            gameMode = settings.getLastGameId();
            newGame();
        } else if (action.equals("kapat")) {
            closeSettings();
        } else if (groupViewOpen) {
            changeSetting(action);
        } else {
            // A suit code names a trump choice; an action matching no code does nothing.
            for (Suit suit : Suit.values()) {
                if (suit.code.equals(action)) {
                    chooseTrump(suit);
                }
            }
        }
    }

    private void chooseTrump(Suit suit) {
        // Acts only while finished is set and clears it, so only the first trump tap is taken.
        if (!finished) {
            return;
        }
        finished = false;
        trumpSuit = suit;
        bottomHand.setSuit(suit);
        closeBidStage();
        updateTrumpDisplay();
        // In mode 3 with partner play on, the top hand is shown face up and the user plays it too.
        if (gameMode == 3 && settings.isAutoPlayEnabled()) {
            handOver = true;
            layoutHand(topHand);
        }
        promptPlay(bottomHand);
    }

    private void onBackKey() {
        // With the score panel open at the end of a round, Back acts as its continue button;
        // otherwise the host handles it.
        if (helpOpen && (panelOutcome == 1 || panelOutcome == 2)) {
            onAction("YeniOyunDevamEt" + panelOutcome);
        } else {
            game.onBack();
        }
    }

    private void closeMenu() {
        helpOpen = false;
        panelOutcome = 0;
        if (gameMenuStage != null) {
            inputMultiplexer.removeProcessor(gameMenuStage);
            gameMenuStage.dispose();
            gameMenuStage = null;
        }
        // Gives input back to the table's multiplexer, which panels replace while they are open.
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    /** Opens the top-25 panel. */
    public void refreshText(boolean show) {
        if (show && !locked) {
            // Scheduled through a task carrying the token, and skipped while the table is locked.
            Timer.schedule(new Top25ShowTask(this, actionToken), 0f);
        }
    }

    /** A stage that takes all input, closing on Back; tapping anywhere closes it when closeOnTap. */
    private Stage panelStage(final boolean closeOnTap, final Runnable close) {
        Stage panel = new Stage(new ScreenViewport());
        Image shade = new Image(BatakGame.blackTexture);
        shade.setBounds(0, 0, screenWidth, screenHeight);
        shade.getColor().a = 0.8f;
        panel.addActor(shade);
        panel.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    Gdx.app.postRunnable(close);
                    return true;
                }
                return false;
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (closeOnTap) {
                    Gdx.app.postRunnable(close);
                }
                return closeOnTap;
            }
        });
        // The panel takes all input, so the table gets none until close restores the multiplexer.
        // With closeOnTap false, touches pass on to the rows' own listeners.
        Gdx.input.setInputProcessor(panel);
        return panel;
    }

    private Label panelRow(Stage panel, String text, String name, int row, Color color) {
        // Rows are screenHeight / 22 high, and row 0 sits three row heights below the top edge.
        float height = screenHeight / 22;
        Label label = new Label(text, new Label.LabelStyle(BatakGame.font, color));
        label.setName(name);
        label.setBounds(2 * margin, screenHeight - 3 * height - row * height, screenWidth - 4 * margin, height);
        label.setFontScale(BatakGame.scaleSmall * 1.4f);
        label.setAlignment(Align.left);
        panel.addActor(label);
        return label;
    }

    /** The history of the round's tricks: who took each and its cards; a tap closes it. */
    void openHistory() {
        // animating stops a second history panel while one is open; closeHistory clears it.
        if (animating) {
            return;
        }
        animating = true;
        historyStage = panelStage(true, new Runnable() {
            @Override
            public void run() {
                closeHistory();
            }
        });
        panelRow(historyStage, "Oyun Geçmişi", null, 0, Color.ORANGE);
        for (int i = 0; i < trickCards.size(); i++) {
            // The seat that took trick i is read from allCards at the same index, through its
            // ordinal.
            StringBuilder text = new StringBuilder((i + 1) + ". " + seatHand(allCards.get(i).ordinal()).getPlayerName() + ":");
            for (CardActor card : trickCards.get(i)) {
                text.append(' ').append(card.getSuit().code).append(card.getValue().value);
            }
            panelRow(historyStage, text.toString(), null, i + 1, Color.WHITE);
        }
    }

    private void closeHistory() {
        if (historyStage != null) {
            animating = false;
            historyStage.dispose();
            historyStage = null;
            Gdx.input.setInputProcessor(inputMultiplexer);
        }
    }

    /** The game settings: the four modes, the GameSettings switches and the round count. */
    void openSettings() {
        if (groupViewOpen) {
            return;
        }
        groupViewOpen = true;
        groupStage = panelStage(false, new Runnable() {
            @Override
            public void run() {
                closeSettings();
            }
        });
        panelRow(groupStage, "Ayarlar", null, 0, Color.ORANGE);
        for (int mode = 1; mode <= 4; mode++) {
            // The mode rows take rows 1 to 4, the current mode in green; row 5 stays empty before
            // the switches.
            Label label = panelRow(groupStage, MODE_NAMES[mode - 1], "mode" + mode, mode, mode == gameMode ? Color.GREEN : Color.WHITE);
            addButtonListener(label, label, "mode" + mode, null, null);
        }
        String[][] rows = {
                {"ses", "Ses", String.valueOf(settings.isSoundEnabled())},
                {"esEliOyna", "Eş Eli Oyna", String.valueOf(settings.isAutoPlayEnabled())},
                {"gomulenKartlariGor", "Gömülen Kartları Gör", String.valueOf(settings.isShowHiddenCards())},
                {"oyunHizi", "Hızlı Oyun", String.valueOf(settings.isFastGame())},
                {"otomatikKartAt", "Otomatik Kart At", String.valueOf(settings.isAutoDiscard())},
                {"elSayisi", "El Sayısı", null},
                {"kapat", "KAPAT", null}};
        for (int i = 0; i < rows.length; i++) {
            // Switch rows show ": Açık" or ": Kapalı", the round count shows its value, and KAPAT
            // shows nothing after it.
            String value = rows[i][0].equals("elSayisi") ? ": " + settings.getRoundCount() : rows[i][2] == null ? "" : rows[i][2].equals("true") ? ": Açık" : ": Kapalı";
            Label label = panelRow(groupStage, rows[i][1] + value, rows[i][0], i + 6, Color.WHITE);
            addButtonListener(label, label, rows[i][0], null, null);
        }
    }

    private void closeSettings() {
        if (groupStage != null) {
            groupViewOpen = false;
            groupStage.dispose();
            groupStage = null;
            Gdx.input.setInputProcessor(inputMultiplexer);
        }
    }

    private void changeSetting(String key) {
        if (key.equals("ses")) {
            settings.setSoundEnabled(!settings.isSoundEnabled());
        } else if (key.equals("esEliOyna")) {
            settings.setAutoPlayEnabled(!settings.isAutoPlayEnabled());
        } else if (key.equals("gomulenKartlariGor")) {
            settings.setShowHiddenCards(!settings.isShowHiddenCards());
        } else if (key.equals("oyunHizi")) {
            settings.setFastGame(!settings.isFastGame());
            applySpeed();
        } else if (key.equals("otomatikKartAt")) {
            settings.setAutoDiscard(!settings.isAutoDiscard());
        } else if (key.equals("elSayisi")) {
            // Steps 1, 3, 5, 10 and back to 1; a stored count outside the list also becomes 1.
            int next = ROUND_COUNTS[0];
            for (int i = 0; i < ROUND_COUNTS.length - 1; i++) {
                if (settings.getRoundCount() == ROUND_COUNTS[i]) {
                    next = ROUND_COUNTS[i + 1];
                }
            }
            settings.setRoundCount(next);
        } else {
            // Keys that name no setting return before saving or redrawing.
            return;
        }
        settingsStore.saveSettings(settings);
        // The panel is closed and reopened so that its rows show the new values.
        closeSettings();
        openSettings();
    }

    // ---- top-25 helpers ----

    /** Starts a PictureDownloader thread for authId's picture at size pixels. */
    public void loadImageAsync(Image image, String authId, String size) {
        // Downloads on its own thread, so the render thread never waits for the picture.
        new Thread(new PictureDownloader(this, authId, size, image)).start();
    }

    /** A copy of pixmap with everything outside its inscribed circle transparent. */
    public Texture makeRoundTexture(Pixmap pixmap) {
        int width = pixmap.getWidth();
        int height = pixmap.getHeight();
        // Pixel centres are tested against the circle. For a 100 × 100 pixmap the radius is 50, so
        // corner pixel (0, 0), at about 70 from the centre, becomes transparent.
        float radius = Math.min(width, height) / 2f;
        Pixmap round = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        // Without blending, the 0 written outside the circle replaces the pixel rather than being
        // blended over it.
        round.setBlending(Pixmap.Blending.None);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = x + 0.5f - width / 2f;
                float dy = y + 0.5f - height / 2f;
                round.drawPixel(x, y, dx * dx + dy * dy <= radius * radius ? pixmap.getPixel(x, y) : 0);
            }
        }
        // The temporary pixmap is disposed once the Texture has been built; the caller owns the
        // returned Texture and must dispose it.
        try {
            return new Texture(round);
        } finally {
            round.dispose();
        }
    }

    /** count star images circling the centre of a size-wide square at (x, y), once every seconds. */
    public Actor createStarImage(float size, int count, float x, float y, float radius, float seconds) {
        Group group = new Group();
        group.setBounds(x, y, size, size);
        group.setTouchable(Touchable.disabled);
        float starSize = size / 6f;
        float center = size / 2 - starSize / 2;
        for (int i = 0; i < count; i++) {
            Image star = new Image(BatakGame.atlas.findRegion("star"));
            // Stars start evenly spaced around the circle: with 4 stars, at 0, 90, 180 and 270
            // degrees.
            double angle = 2 * Math.PI * i / count;
            star.setBounds(center + radius * (float) Math.cos(angle), center + radius * (float) Math.sin(angle), starSize, starSize);
            star.addAction(Actions.forever(OrbitAction.create(center, center, radius, 1f, false, seconds)));
            group.addActor(star);
        }
        return group;
    }

    /** Groups thousands with dots: 1234567 gives "1.234.567". */
    public String formatAmount(Long amount) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        // A null amount is formatted as "0".
        return new DecimalFormat("#,##0", symbols).format(amount == null ? 0L : amount);
    }

    /** Plays sounds/NAME.wav when sound is on. */
    public void playCueSound(String name) {
        if (!settings.isSoundEnabled()) {
            return;
        }
        Sound sound = sounds.get(name);
        // Each sound is loaded on first use and then reused from the cache.
        if (sound == null) {
            sound = Gdx.audio.newSound(Gdx.files.internal("sounds/" + name + ".wav"));
            sounds.put(name, sound);
        }
        sound.play();
    }

    // ---- Screen ----

    /** The stages in drawing order: the table, then its dialogs and panels. */
    private Stage[] layers() {
        // Later stages draw on top, so the end stage covers every other panel; null entries are
        // closed stages.
        return new Stage[] {stage, bidStage, historyStage, groupStage, gameMenuStage, dialogStage, endStage};
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Every stage acts before any is drawn, so changes made while acting show up in the same
        // frame.
        for (Stage layer : layers()) {
            if (layer != null) {
                layer.act(delta);
            }
        }
        // A panel closed while the stages acted is not drawn.
        for (Stage layer : layers()) {
            if (layer != null) {
                layer.draw();
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        for (Stage layer : layers()) {
            if (layer != null) {
                // Each open stage's viewport is updated to the new size and its camera recentred.
                layer.getViewport().update(width, height, true);
            }
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        // Disposes every open stage, the cached pictures and the loaded sounds; the card atlas and
        // shared textures are not touched here.
        for (Stage layer : layers()) {
            if (layer != null) {
                layer.dispose();
            }
        }
        for (Texture texture : textureCache.values()) {
            texture.dispose();
        }
        for (Sound sound : sounds.values()) {
            sound.dispose();
        }
    }
}
