/*
 * Launches a game through Start.launch and checks the fresh deal. The k-th tableau column holds k
 * cards and only its last card is face up. The stock holds 24 cards and the score label reads "0".
 */
package com.brasanex.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.storage.PlayingCardView;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherDealsANewGame() {
        PlayingSolitaire game = Start.launch();
        // Expected sizes rise by one per enum constant in declaration order, so the first column
        // must hold exactly one card.
        int column = 1;
        for (PlayingSolitaire.TableauColumn key : PlayingSolitaire.TableauColumn.values()) {
            ArrayList<PlayingCardView> cards = game.tableauPiles.get(key);
            assertEquals(column, cards.size());
            for (int i = 0; i < cards.size() - 1; i++) {
                assertFalse(cards.get(i).getisOpen());
            }
            assertTrue(cards.get(cards.size() - 1).getisOpen());
            column++;
        }
        assertEquals(24, game.stockCards.size());
        assertEquals("0", Start.text(game, R.id.tvScoreValue));
    }
}
