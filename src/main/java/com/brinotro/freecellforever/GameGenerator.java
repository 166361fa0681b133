/*
 * Deals a numbered game by shuffling a fixed ordered deck with a seeded generator, so one game
 * number always gives the same card order. getShuffledDeck resets the shared seed to the game
 * number, then calls random once per swap while walking a copy from its last index down.
 */
package com.brinotro.freecellforever;

import java.util.Arrays;

public class GameGenerator {
    private int seed;

    /**
     * Ordered by rank, then Club, Diamond, Heart, Spade, so index i holds rank i/4+1; index 41 is
     * the Diamond 11.
     */
    private Card[] deck = new Card[] {
            new Card(Suit.Club, 1), new Card(Suit.Diamond, 1), new Card(Suit.Heart, 1), new Card(Suit.Spade, 1),
            new Card(Suit.Club, 2), new Card(Suit.Diamond, 2), new Card(Suit.Heart, 2), new Card(Suit.Spade, 2),
            new Card(Suit.Club, 3), new Card(Suit.Diamond, 3), new Card(Suit.Heart, 3), new Card(Suit.Spade, 3),
            new Card(Suit.Club, 4), new Card(Suit.Diamond, 4), new Card(Suit.Heart, 4), new Card(Suit.Spade, 4),
            new Card(Suit.Club, 5), new Card(Suit.Diamond, 5), new Card(Suit.Heart, 5), new Card(Suit.Spade, 5),
            new Card(Suit.Club, 6), new Card(Suit.Diamond, 6), new Card(Suit.Heart, 6), new Card(Suit.Spade, 6),
            new Card(Suit.Club, 7), new Card(Suit.Diamond, 7), new Card(Suit.Heart, 7), new Card(Suit.Spade, 7),
            new Card(Suit.Club, 8), new Card(Suit.Diamond, 8), new Card(Suit.Heart, 8), new Card(Suit.Spade, 8),
            new Card(Suit.Club, 9), new Card(Suit.Diamond, 9), new Card(Suit.Heart, 9), new Card(Suit.Spade, 9),
            new Card(Suit.Club, 10), new Card(Suit.Diamond, 10), new Card(Suit.Heart, 10), new Card(Suit.Spade, 10),
            new Card(Suit.Club, 11), new Card(Suit.Diamond, 11), new Card(Suit.Heart, 11), new Card(Suit.Spade, 11),
            new Card(Suit.Club, 12), new Card(Suit.Diamond, 12), new Card(Suit.Heart, 12), new Card(Suit.Spade, 12),
            new Card(Suit.Club, 13), new Card(Suit.Diamond, 13), new Card(Suit.Heart, 13), new Card(Suit.Spade, 13)
    };

    private int random() {
        // Int multiplication wraps on overflow; the mask clears the sign bit so seed stays
        // non-negative, even for a negative game number.
        seed = (((seed * 214013) + 2531011) & 0x7fffffff);
        // Drops the low 16 bits, giving 0..32767; from seed 1 the next seed is 2745024 and the
        // result 41.
        return (seed >> 16);
    }

    public Card[] getShuffledDeck(int gameNumber) {
        seed = gameNumber;
        // Shuffles a copy so the field keeps its ordered deck for later calls.
        Card[] deck = Arrays.copyOf(this.deck, this.deck.length);

        int offset = deck.length - 1;
        while (offset > 0) {
            // Picks an index in 0..offset and swaps it into offset; for game 1 the first draw, 41,
            // swaps the Diamond 11 into slot 51.
            int t = random() % (offset + 1);
            Card c = deck[t];
            deck[t] = deck[offset];
            deck[offset--] = c;
        }

        return deck;
    }
}
