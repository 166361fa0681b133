/*
 * Bundles one game simulation's outcome: solution and dead-end flags, its moves and a state hash.
 */
package com.brinotro.freecellforever;

import java.util.ArrayList;

public class GameSimulationResult {
    public Game game;
    public boolean isSolutionFound;
    public String gameStateHashLongForm;
    public ArrayList<Move> moves;
    public boolean isDeadEnd;
}
