/*
 * Keeps two parallel stacks of state and label, one for undo and one for redo. record pushes onto
 * the undo stack and empties redo, while undo and redo move the top entry across and swap in the
 * caller's current state. The shown code holds state references as given, without copying them,
 * and keeps at most 100 undo steps.
 */
package com.garleno.sharedlibrary.waypoints;

import java.util.ArrayList;

/**
 * Undo and redo of whole states: record(stateBefore, label) before each edit; undo(current) and
 * redo(current) hand back the state to show. Used by the waypoints, the transect region and the geofence.
 */
public class EditHistory<T> {
    private static final int MAX_STEPS = 100;
    private final ArrayList<T> undoStates = new ArrayList<>(), redoStates = new ArrayList<>();
    private final ArrayList<String> undoLabels = new ArrayList<>(), redoLabels = new ArrayList<>();

    public void record(T before, String label) {
        undoStates.add(before);
        undoLabels.add(label);
        // The oldest step is dropped when the 101st arrives.
        if (undoStates.size() > MAX_STEPS) {
            undoStates.remove(0);
            undoLabels.remove(0);
        }
        // A new edit discards the redo branch it would conflict with.
        redoStates.clear();
        redoLabels.clear();
    }

    public T undo(T current) {
        return move(undoStates, undoLabels, redoStates, redoLabels, current);
    }

    public T redo(T current) {
        return move(redoStates, redoLabels, undoStates, undoLabels, current);
    }

    private static <T> T move(ArrayList<T> from, ArrayList<String> fromLabels, ArrayList<T> to, ArrayList<String> toLabels, T current) {
        // With nothing to move, the caller's state comes back unchanged, so undo on an empty
        // history is a no-op.
        if (from.isEmpty()) return current;
        int last = from.size() - 1;
        to.add(current);
        // The label travels with the state so the opposite button names the same edit: undoing
        // "Add" makes the redo text "Redo Add".
        toLabels.add(fromLabels.remove(last));
        return from.remove(last);
    }

    public boolean undoAvailable() {
        return !undoStates.isEmpty();
    }

    public boolean redoAvailable() {
        return !redoStates.isEmpty();
    }

    public String formatUndoText() {
        return undoLabels.isEmpty() ? "Undo" : "Undo " + undoLabels.get(undoLabels.size() - 1);
    }

    public String formatRedoText() {
        return redoLabels.isEmpty() ? "Redo" : "Redo " + redoLabels.get(redoLabels.size() - 1);
    }

    /** Every state kept for undo or redo. */
    public ArrayList<T> states() {
        // A new list: undo states oldest first, then redo states, holding the same state
        // references.
        ArrayList<T> all = new ArrayList<>(undoStates);
        all.addAll(redoStates);
        return all;
    }
}
