/*
 * Runs one round of a memory game inside a given LinearLayout. start shuffles the card pairs into
 * a grid and schedules a preview: showAllCards flips every card face up, then hideAllCards turns
 * them back and enables tapping. After that, onClickCard collects two picks, and showCard's end on
 * the second pick calls verifyMatch. A match disables both cards; a mismatch schedules hideCard,
 * and its end resets the pick state. canTap, lastTap, firstCardTapped, firstCard and secondCard
 * are shared by the tap, animation and handler callbacks. Listener calls on the activity report
 * each show, hide, match, mismatch and finish.
 */
package br.com.belvizo.zumemorygame;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;

class MemoryGame {

    private ZUMemoryGameActivity activity;
    private LinearLayout activityLayout;

    /**
     * Grid index of the last accepted tap; -1 means no pick is in progress.
     */
    private int lastTap;
    private int numColumns;
    private ArrayList<Card> cards;
    private Drawable cardBackDrawable;
    private int totalCards;
    private int cardsMatched;
    /**
     * False from start until hideAllCards ends, and again while a second pick is being checked.
     */
    private boolean canTap;

    private boolean firstCardTapped;

    private ArrayList<Drawable> cardImages;
    private Card firstCard, secondCard;

    /**
     * They belong to this game, so a pending action keeps no other game or activity alive. Only
     * one delayed action is pending at a time.
     */
    private Handler mHandler;
    private Runnable mRunnable;

    //Animations settings
    int timeBeforeShowAllCards, timeBeforeHideAllCards, timeBeforeHideCard, timeShow1, timeShow2, timeHide1, timeHide2;

    public MemoryGame(ZUMemoryGameActivity activity, LinearLayout _activityLayout){
        this.activity = activity;
        this.activityLayout = _activityLayout;
    }

    void start(int _numColumns, Drawable _cardBackDrawable, ArrayList<Drawable> _cardImages, int _totalCards)
    {
        this.numColumns = _numColumns;
        this.cardBackDrawable = _cardBackDrawable;
        this.cardImages = _cardImages;
        this.totalCards = _totalCards;
        activityLayout.removeAllViews();
        // Taps stay blocked until the preview has finished hiding every card.
        this.lastTap = -1; this.firstCardTapped = false; this.canTap = false; this.cardsMatched = 0;
        setupView();
        // Posted through useHandler, so cancelHandlerCallbacks cancels this preview too.
        useHandler( new Runnable() {
            public void run() {
                canTap = false;
                showAllCards();
            }
        }, timeBeforeShowAllCards);
    }

    private void setupView() {
        // Builds totalCards / 2 pairs, each sharing one id and one face. For example, 12 cards
        // give ids 1 to 6, each added twice from the first six shuffled images, so cardImages
        // needs at least that many entries.
        cards = new ArrayList<>();
        ArrayList<Drawable> tempCards = new ArrayList<>();
        tempCards.addAll(cardImages);
        Collections.shuffle(tempCards);
        for(int i = 1; i <= (totalCards / 2); i++) {
            cards.add(new Card(activity, i, tempCards.get(i-1)));
            cards.add(new Card(activity, i, tempCards.get(i-1)));
        }

        // The second shuffle mixes the cards themselves, so the two cards of a pair end up apart.
        Collections.shuffle(cards);

        LinearLayout.LayoutParams params;
        LinearLayout row = null;
        int i = 0;
        for(final Card card : cards) {
            // Captured as the card's position in the grid, which is what lastTap compares against.
            final int order = i;
            // A row opens at each multiple of numColumns and is added to the layout at its last
            // column. With 4 columns and 12 cards, rows open at 0, 4 and 8 and are added at 3, 7
            // and 11.
            if (i % numColumns == 0) {
                row = new LinearLayout(activity);
                // A height of 0 with weight 1 splits the layout height equally among rows, and
                // card widths work the same way inside a row.
                row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0, 1));
                row.setOrientation(LinearLayout.HORIZONTAL);
            }

            card.setImageDrawable(cardBackDrawable);
            params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(5, 5, 5, 5);
            card.setLayoutParams(params);
            card.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickCard(card, order);
                }
            });

            row.addView(card);

            if (i % numColumns == numColumns - 1) {
                activityLayout.addView(row);
            }
            i++;
        }
    }

    private void onClickCard(Card _thisCard, int _thisOrder) {

        // The lastTap check keeps the same card from being picked twice in a row as both halves of
        // a pair.
        if (canTap && lastTap != _thisOrder) {
            lastTap = _thisOrder;

            if (firstCardTapped) {
                // Taps stay blocked after the second pick until verifyMatch or hideCard allows
                // them again.
                canTap = false;
                secondCard = _thisCard;
            } else {
                firstCardTapped = true;
                firstCard = _thisCard;
            }
            showCard(_thisCard);
        }
    }

    private void verifyMatch()
    {
        // Runs when the second pick's flip ends; the pair ids decide the match.
        if (firstCard != null && secondCard != null) {
            if (firstCard.getId() == secondCard.getId()) {
                activity.onCardsMatchListener();
                // On a match the pick state is reset at once, with no animation to wait for, so
                // play continues straight away.
                this.lastTap = -1;
                this.firstCardTapped = false;
                this.canTap = true;
                firstCard.disableTap();
                secondCard.disableTap();
                cardsMatched += 2;
                // The game finishes when every card is matched: 12 cards need 6 matches of 2.
                if (cardsMatched == totalCards){
                    onGameFinish();
                }
            } else {
                activity.onCardsDontMatchListener();
                // The mismatched pair stays face up for timeBeforeHideCard before both turn back.
                useHandler(new Runnable() {
                    @Override
                    public void run() {
                        hideCard(firstCard);
                        hideCard(secondCard);
                        activity.onCardHideListener();
                    }
                }, timeBeforeHideCard);
            }
        }
    }

    private void onGameFinish()
    {
        activity.onGameFinishListener();
    }

    private void showCard(final Card card)
    {
        activity.onCardShowListener();

        // The flip runs in two halves: 0 to 90 degrees shows the back edge-on, and then the face
        // is swapped in for 90 to 180. The scaleX of -1 undoes the mirroring that the 180-degree
        // turn would give the face.
        final ObjectAnimator flipBack = ObjectAnimator.ofFloat(card, "rotationY", 90f, 180f);
        flipBack.setDuration(timeShow2);
        flipBack.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                card.setImageDrawable(card.getCardImage());
                card.setScaleX(-1);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the second pick's flip triggers the check, so the first pick never compares
                // against a stale card.
                if (card == secondCard) {
                    verifyMatch();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        ObjectAnimator anim = ObjectAnimator.ofFloat(card, "rotationY", 0f, 90f);
        anim.setDuration(timeShow1);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                flipBack.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.start();
    }

    private void hideCard(final Card card){

        // The reverse of showCard: 180 to 90 degrees on the face, scaleX restored, then 90 to 0
        // with the back image.
        final ObjectAnimator flipBack = ObjectAnimator.ofFloat(card, "rotationY", 90f, 0f);
        flipBack.setDuration(timeHide2);
        flipBack.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                card.setImageDrawable(cardBackDrawable);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each hidden card resets the pick state when its flip ends, so taps return only
                // after the flip-back.
                lastTap = -1;
                firstCardTapped = false;
                firstCard = null;
                secondCard = null;
                canTap = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        ObjectAnimator anim = ObjectAnimator.ofFloat(card, "rotationY", 180f, 90f);
        anim.setDuration(timeHide1);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                card.setScaleX(1);
                flipBack.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    private void showAllCards() {

        activity.onCardShowListener();

        ArrayList<ObjectAnimator> objectAnimators = new ArrayList<>();

        int i = 0;
        for (final Card card : cards) {

            final int order = i;
            final ObjectAnimator flipBack = ObjectAnimator.ofFloat(card, "rotationY", 90f, 180f);
            flipBack.setDuration(timeShow2);
            flipBack.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    card.setImageDrawable(card.getCardImage());
                    card.setScaleX(-1);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Every card starts together with the same durations, so the last card's end
                    // stands for the whole set and schedules the hide once.
                    if (order == cards.size() - 1) {
                        useHandler(new Runnable() {
                            @Override
                            public void run() {
                                hideAllCards();
                            }
                        }, timeBeforeHideAllCards);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            ObjectAnimator anim = ObjectAnimator.ofFloat(card, "rotationY", 0f, 90f);
            anim.setDuration(timeShow1);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    flipBack.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            objectAnimators.add(anim);
            i++;
        }

        // Animators are built first and started afterwards in a separate loop, so all cards begin
        // flipping together.
        for(ObjectAnimator anim : objectAnimators){
            anim.start();
        }
    }

    private void hideAllCards(){

        activity.onCardHideListener();

        ArrayList<ObjectAnimator> objectAnimators = new ArrayList<>();

        int i = 0;
        for (final Card card : cards) {

            final int order = i;
            final ObjectAnimator flipBack = ObjectAnimator.ofFloat(card, "rotationY", 90f, 0f);
            flipBack.setDuration(timeHide2);
            flipBack.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    card.setImageDrawable(cardBackDrawable);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The last card's flip-back ending is what enables taps after the preview.
                    if (order == cards.size() - 1) {
                        canTap = true;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            ObjectAnimator anim = ObjectAnimator.ofFloat(card, "rotationY", 180f, 90f);
            anim.setDuration(timeHide1);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    card.setScaleX(1);
                    flipBack.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            objectAnimators.add(anim);
            i++;
        }

        for(ObjectAnimator anim : objectAnimators){
            anim.start();
        }
    }

    /**
     * Scheduling a new action cancels any pending one. removeCallbacksAndMessages(null) also
     * clears everything else posted to this game's handler. The handler is created on the calling
     * thread's looper.
     */
    private void useHandler(final Runnable action, int time)
    {
        if (mHandler == null)
            mHandler = new Handler();

        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.removeCallbacksAndMessages(null);
        }

        // The action is wrapped so that mRunnable refers to an object this method owns, which is
        // what gets removed on the next call.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                action.run();
            }
        };

        mHandler.postDelayed(mRunnable, time);
    }

    /**
     * Cancels the pending preview, hide or mismatch action. It does nothing if nothing was ever
     * scheduled through useHandler.
     */
    public void cancelHandlerCallbacks()
    {
        if (mRunnable != null && mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
