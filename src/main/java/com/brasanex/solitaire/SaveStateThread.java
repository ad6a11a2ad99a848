/*
 * Collects the game's state into one JSONObject and passes it to GameStorage.writeSave. The object
 * holds the phase, game type, score, moves, draw-3 recycle count, saved states, move history,
 * stock, waste and tableau cards, foundations, tableau piles, selected cards and several flags. It
 * runs on its own thread while SaveGameTask waits on it, reading the game's fields directly. The
 * key strings, not the field names, are what ends up in the save.
 */
package com.brasanex.solitaire;

import org.json.JSONException;
import org.json.JSONObject;

import app.storage.GameStorage;

class SaveStateThread extends Thread {

    final SaveGameTask task;

    SaveStateThread(SaveGameTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        super.run();
        JSONObject saveGame = new JSONObject();
        try {
            // Updates savedPhase before storing it, so the in-memory phase matches the saved one.
            task.game.savedPhase = task.phase;
            // Several keys differ from the fields they hold: "StopHint" stores animating4,
            // "OpenCard" stores wasteCount and "Card3Pass" stores draw3RecycleCount.
            saveGame.put("currentGamephase", task.game.savedPhase);
            saveGame.put("GameType", task.game.gameMode);
            saveGame.put("Score", PlayingSolitaire.score);
            saveGame.put("Moves", PlayingSolitaire.moves);
            saveGame.put("Card3Pass", task.game.draw3RecycleCount);
            saveGame.put("distributeCards", GameStorage.stringsToJson(task.game.savedStates));
            saveGame.put("listOfData", GameStorage.movesToJson(task.game.moveHistory));
            saveGame.put("DackCards", GameStorage.cardsToJson(task.game.stockCards));
            saveGame.put("OpenDackCard", GameStorage.cardsToJson(task.game.wasteCards));
            saveGame.put("CardsForDeal", GameStorage.cardsToJson(task.game.tableauCards));
            saveGame.put("FinalCardMap", GameStorage.foundationMapToJson(task.game.foundations));
            saveGame.put("FinalArrayOfSeven", GameStorage.tableauMapToJson(task.game.tableauPiles));
            saveGame.put("isCardTouchFirstTimeInGame", task.game.gameStarted);
            saveGame.put("multipleCards", task.game.isMultiMove);
            saveGame.put("StopHint", task.game.animating4);
            saveGame.put("MultipleCards", GameStorage.cardsToJson(task.game.selectedCards));
            saveGame.put("OpenCard", task.game.wasteCount);
            saveGame.put("autoCompleteTimerStop", task.game.autoCompleteStopped);

            // The write comes last, so a JSONException from any put stops the save before anything
            // is stored. The exception is then rethrown unchecked on this thread.
            GameStorage.writeSave(task.game, saveGame);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
