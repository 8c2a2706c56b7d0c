/*
 * Tracks the lifecycle of a unit of work that may finish at once or later through callbacks, and
 * reports its status and timing. Subclasses supply implementation(), which returns SUCCESS,
 * FAILURE or IN_PROGRESS. The execute variants run it and set the inProgress, successful and
 * failed flags, while executeCallback and executeCallback2 let a later callback settle an
 * IN_PROGRESS result. Each run or callback adds its elapsed time and a count to diagnostics. These
 * are shown by logDiagnostics as a toast, and by updateDescriptionTextView in a bound TextView
 * through the app handler. The constructor registers every instance in a static list so
 * logAllDiagnostics can reach all of them.
 */
package com.garleno.djisharedlibrary.dji;

import android.widget.TextView;

import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;

import java.util.ArrayList;

public abstract class Operation {
    /**
     * IN_PROGRESS matches neither result branch, so inProgress stays true until a callback reports
     * SUCCESS or FAILURE.
     */
    enum ReturnValue {
        SUCCESS,
        FAILURE,
        IN_PROGRESS
    }

    /**
     * Each constructed operation is appended here, and logAllDiagnostics walks the list in
     * construction order.
     */
    static ArrayList<Operation> allOperations = new ArrayList<>();

    public String name;
    public String inProgressStatus = "";
    public String successMessage = "";
    /**
     * Shown when a failure is reported without a more specific description; reset and clearFailure
     * restore this default.
     */
    public String failureDescription = StaticApp.getStr(R.string.unknown_failure_description);

    private boolean inProgress = false;
    private boolean successful = false;
    private boolean failed = false;
    private long    failureTimeMillis = 0;
    private long    successTimeMillis = 0;

    /**
     * Starting one millisecond in the past keeps the elapsed-time divisors in logDiagnostics and
     * the text view update from being zero when read in the same millisecond.
     */
    private long    diagnosticsStartTime = System.currentTimeMillis()-1;
    private boolean diagnosticsStarted   = false;
    private long    numTimesExecuteCalled  = 0;
    private long    numTimesCallbackCalled = 0;
    private long    numTimesCallback2Called= 0;
    private long    totalExecutionTime     = 0;
    private long    totalCallbackTime      = 0;
    private long    totalCallback2Time     = 0;

    /**
     * Set when execute is called while a run is still pending, so callers can tell the call was
     * skipped; executeEvenIfStillInProgress sets it too but runs anyway.
     */
    private boolean lastExecutionWasAlreadyInProgress = false;
    /**
     * -1 means execute has never run; executeEvenIfStillInProgress does not update it.
     */
    public  long    lastTimeExecuted    =  -1;

    private TextView descriptionTextView = null;

    /**
     * Reports the share of wall time spent in the implementation and callbacks since diagnostics
     * started, with integer division truncating. For example, 250 ms busy over a 5000 ms window
     * gives 250*100/5000 = 5%.
     */
    public void logDiagnostics() {
        long totalTimeMillis = totalExecutionTime+totalCallbackTime+totalCallback2Time;
        long observationPeriodTimeMillis = System.currentTimeMillis()-diagnosticsStartTime;

        if (failed) {
            StaticApp.toast(name + ": " + numTimesExecuteCalled + " executions " + totalTimeMillis*100/observationPeriodTimeMillis + "% of time " + failureDescription);
        } else {
            StaticApp.toast(name + ": " + numTimesExecuteCalled + " executions " + totalTimeMillis*100/observationPeriodTimeMillis + "% of time");
        }
    }

    public static void logAllDiagnostics() {
        for (int i=0; i<allOperations.size(); i++) {
            allOperations.get(i).logDiagnostics();
        }
    }

    /**
     * Only the first call moves the start time, so the observation window begins at the first
     * execution or callback rather than at construction.
     */
    private void startDiagnostics() {
        if (diagnosticsStarted == false) {
            diagnosticsStartTime = System.currentTimeMillis()-1;
            diagnosticsStarted   = true;
        }
    }

    Operation(String name) {
        this.name = name;
        allOperations.add(this);
    }

    void    setFailureDescription(    String s) {  failureDescription = s;          }
    /**
     * Unlike the other two setters this one refreshes the bound view, so progress text appears
     * while the operation is still running.
     */
    void setInProgressStatusDescription(String s) { inProgressStatus = s; updateDescriptionTextView();}
    void   setSuccessStatusDescription(String s) {  successMessage   = s;              }

    boolean successful           () {  return  successful;           }
    long getSuccessTimeMillis    () {  return  successTimeMillis;    }
    boolean failed               () {  return  failed;               }
    long getFailureTimeMillis    () {  return  failureTimeMillis;    }
    boolean inProgress           () {  return  inProgress;           }
    boolean lastExecutionWasAlreadyInProgress() {  return  lastExecutionWasAlreadyInProgress;    }

    /**
     * Failure takes precedence. failed and inProgress are both true when a run starts after a
     * failure and returns IN_PROGRESS, and then both the failure and the current progress text are
     * shown.
     */
    String getStatus() {
        if (failed) {
            if (inProgress) {
                if (inProgressStatus.isEmpty()) {
                    return StaticApp.getStr(R.string.format_failed_status_retrying, failureDescription);
                } else {
                    return StaticApp.getStr(R.string.format_failed_status_retrying_status, failureDescription, inProgressStatus);
                }
            } else {
                return StaticApp.getStr(R.string.format_failed_status, failureDescription);
            }
        } else if (successful) {
            if (successMessage.isEmpty()) {
                return StaticApp.getStr(R.string.success);
            } else {
                return StaticApp.getStr(R.string.format_successful_status_with_description, successMessage);
            }
        } else if (inProgress) {
            if (inProgressStatus.isEmpty()) {
                return StaticApp.getStr(R.string.in_progress);
            } else {
                return StaticApp.getStr(R.string.format_in_progress_status_with_description, inProgressStatus);
            }
        } else {
            return StaticApp.getStr(R.string.not_yet_executed);
        }
    }

    String getNameAndStatus() {
        return StaticApp.getStr(R.string.format_operation_name_and_status, name, getStatus());
    }

    /**
     * Clears the flags and failure text but keeps the timestamps and diagnostics counters.
     */
    private void reset() {
        inProgress = false;
        successful = false;
        failed = false;
        lastExecutionWasAlreadyInProgress = false;
        failureDescription = StaticApp.getStr(R.string.unknown_failure_description);
    }

    /**
     * Clears only the failure; the success and progress flags are left as they are.
     */
    void clearFailure() {
        failed = false;
        failureDescription = StaticApp.getStr(R.string.unknown_failure_description);
    }

    /** Resets all state, then executes. **/
    void forceExecute() {
        // Clearing inProgress first means execute runs even if a previous run never received its
        // completing callback.
        reset();
        execute();
    }

    void execute() {
        // A pending run blocks a new one; only the flag is recorded, with no counter, timing or
        // view update.
        if (inProgress) {
            lastExecutionWasAlreadyInProgress = true;
            return;
        }
        lastExecutionWasAlreadyInProgress = false;

        startDiagnostics();

        lastTimeExecuted = System.currentTimeMillis();
        try {
            // failed is left as is, so a retry after a failure keeps reporting that failure until
            // the result settles. The old status texts are cleared so stale text from the last run
            // isn't shown.
            inProgress = true;
            successful = false;
            inProgressStatus = "";
            successMessage = "";
            ReturnValue rv = implementation();
            if (rv == ReturnValue.SUCCESS) {
                successTimeMillis = System.currentTimeMillis();
                successful = true;
                failed = false;
                inProgress = false;
            } else if (rv == ReturnValue.FAILURE) {
                failureTimeMillis = System.currentTimeMillis();
                successful = false;
                failed = true;
                inProgress = false;
            }
        } catch (Exception ex) {
            // Only the exception path overwrites the failure text here; other failures keep
            // whatever the implementation set through setFailureDescription, or the default.
            failureDescription = StaticApp.getStr(R.string.format_unhandled_exception_description, ex.getLocalizedMessage());
            failureTimeMillis = System.currentTimeMillis();
            inProgress = false;
            successful = false;
            failed = true;
        }

        // Counts only the synchronous part of implementation(); time spent in callbacks is added
        // to its own totals.
        totalExecutionTime += System.currentTimeMillis()-lastTimeExecuted;
        numTimesExecuteCalled++;
        updateDescriptionTextView();
    }

    /** Like execute(), but runs the implementation even if a previous execution is still in progress. **/
    void executeEvenIfStillInProgress() {
        if (inProgress) {
            lastExecutionWasAlreadyInProgress = true;
        } else {
            lastExecutionWasAlreadyInProgress = false;
        }

        startDiagnostics();

        // Uses a local start time, so lastTimeExecuted keeps the time of the last plain execute.
        long startTimeMillis = System.currentTimeMillis();
        try {
            inProgress = true;
            successful = false;
            inProgressStatus = "";
            successMessage = "";
            ReturnValue rv = implementation();
            if (rv == ReturnValue.SUCCESS) {
                successTimeMillis = System.currentTimeMillis();
                successful = true;
                failed = false;
                inProgress = false;
            } else if (rv == ReturnValue.FAILURE) {
                failureTimeMillis = System.currentTimeMillis();
                successful = false;
                failed = true;
                inProgress = false;
            }
        } catch (Exception ex) {
            failureDescription = StaticApp.getStr(R.string.format_unhandled_exception_description, ex.getLocalizedMessage());
            failureTimeMillis = System.currentTimeMillis();
            inProgress = false;
            successful = false;
            failed = true;
        }

        totalExecutionTime += System.currentTimeMillis()-startTimeMillis;
        numTimesExecuteCalled++;
        updateDescriptionTextView();
    }

    /** Executes unless already in progress, and returns the resulting status string. **/
    String executeAndGetStatus() {
        // Returns without running while a run is pending. Otherwise it reports the status right
        // after execute, which is the in-progress text if implementation returned IN_PROGRESS.
        if (inProgress) {
            if (this.inProgressStatus.isEmpty() == false) {
                return StaticApp.getStr(R.string.format_already_in_progress_with_description, inProgressStatus);
            } else {
                return StaticApp.getStr(R.string.already_in_progress);
            }
        } else {
            execute();
            return getStatus();
        }
    }

    /**
     * Called when an asynchronous step completes. It does not check inProgress, so any call
     * overwrites the current flags; a callback result of IN_PROGRESS leaves them unchanged.
     */
    void executeCallback() {
        startDiagnostics();

        long startTimeMillis = System.currentTimeMillis();
        try {
            ReturnValue rv = callbackImplementation();
            if (rv == ReturnValue.SUCCESS) {
                successTimeMillis = System.currentTimeMillis();
                successful = true;
                failed = false;
                inProgress = false;
            } else if (rv == ReturnValue.FAILURE) {
                failureTimeMillis = System.currentTimeMillis();
                successful = false;
                failed = true;
                inProgress = false;
            }
        } catch (Exception ex) {
            failureDescription = StaticApp.getStr(R.string.format_unhandled_exception_description, ex.getLocalizedMessage());
            failureTimeMillis = System.currentTimeMillis();
            inProgress = false;
            successful = false;
            failed = true;
        }

        totalCallbackTime += System.currentTimeMillis()-startTimeMillis;
        numTimesCallbackCalled++;
        updateDescriptionTextView();
    }

    /**
     * Same handling as executeCallback for a second completion path, timed and counted separately.
     */
    void executeCallback2() {
        startDiagnostics();

        long startTimeMillis = System.currentTimeMillis();
        try {
            ReturnValue rv = callback2Implementation();
            if (rv == ReturnValue.SUCCESS) {
                successTimeMillis = System.currentTimeMillis();
                successful = true;
                failed = false;
                inProgress = false;
            } else if (rv == ReturnValue.FAILURE) {
                failureTimeMillis = System.currentTimeMillis();
                successful = false;
                failed = true;
                inProgress = false;
            }
        } catch (Exception ex) {
            failureDescription = StaticApp.getStr(R.string.format_unhandled_exception_description, ex.getLocalizedMessage());
            failureTimeMillis = System.currentTimeMillis();
            inProgress = false;
            successful = false;
            failed = true;
        }

        totalCallback2Time += System.currentTimeMillis()-startTimeMillis;
        numTimesCallback2Called++;
        updateDescriptionTextView();
    }

    // Operations that finish in a callback can override these.
    ReturnValue callbackImplementation() {
        // Without an override, a callback counts as success.
        return ReturnValue.SUCCESS;
    }
    ReturnValue callback2Implementation() {
        return ReturnValue.SUCCESS;
    }

    abstract ReturnValue implementation();

    /**
     * Binding triggers an immediate refresh so the view shows the current status at once.
     */
    void bindDescriptionTextView(TextView textView) {  descriptionTextView = textView;  updateDescriptionTextView();  }

    private void updateDescriptionTextView() {
        // The text is set from a Runnable posted to StaticApp's handler, and descriptionTextView
        // is read only when it runs. Rates cover all executions and callbacks. For example, 50
        // calls and 400 ms busy over a 10000 ms window give 50*1000/10000 = 5 Hz and
        // 400*1000/10000 = 40 ms/s.
        StaticApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (descriptionTextView != null) {
                    descriptionTextView.setText(   getStatus() +
                                                    "\t " +
                                                    (numTimesExecuteCalled+
                                                            numTimesCallbackCalled+
                                                            numTimesCallback2Called)*1000/(System.currentTimeMillis()-diagnosticsStartTime)+
                                                                " Hz, " +
                                                    (totalExecutionTime+
                                                            totalCallbackTime+
                                                            totalCallback2Time)*1000/(System.currentTimeMillis()-diagnosticsStartTime)+
                                                                " ms/s");
                }
            }
        });
    }
}
