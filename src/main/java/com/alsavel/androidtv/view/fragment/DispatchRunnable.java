/*
 * Serves many unrelated call sites through one Runnable: kind picks the action, and target is cast
 * to the type that action expects, so a mismatched pair throws ClassCastException when run. The
 * cases post movie detail work, restore focus, end a voice search on timeout and fail a timeout
 * callback. Others sync date picker columns, step a bottom sheet's settling, show the soft
 * keyboard or an overflow menu, clear a stale custom subtitle and drain OkHttp task queues. By
 * default, target is run as a Runnable with its exceptions logged.
 */
package com.alsavel.androidtv.view.fragment;

import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import toolbar.ActionMenuView;
import androidx.appcompat.widget.AppCompatImageButton;
import searchview.SearchAutoComplete;
import toolbar.Toolbar;
import androidx.customview.widget.ViewDragHelper;
import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.picker.PickerColumn;
import picker.DatePicker;

import app.player.listeners.SubtitleLoadTask;

import com.alsavel.androidtv.view.RoButton;
import com.alsavel.androidtv.view.RoIconButton;
import bottomsheet.BottomSheetBehavior;
import bottomsheet.StateSettlingTracker;
import callbacks.TimeoutCallback;
import menu.DropDownListView;
import okhttp.TaskInternals;
import toolbar.ActionMenuPresenter;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.internal.concurrent.Task;
import okhttp3.internal.concurrent.TaskLoggerKt;
import okhttp3.internal.concurrent.TaskQueue;
import okhttp3.internal.concurrent.TaskRunner;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    MovieDetailCallback callback = (MovieDetailCallback) target;
                    MovieDetailFragment fragment = callback.fragment;
                    // Posts rather than running inline, so the detail work runs on the fragment
                    // handler's thread, in order after what is already queued.
                    fragment.handler.post(new MovieDetailRunnable(fragment, 0));
                    return;
                }
            case 1:
                ((RoButton) target).requestFocus();
                return;
            case 2:
                {
                    SearchFragment searchFragment = (SearchFragment) target;
                    searchFragment.listening = false;
                    // The recognizer may not exist, so only stopListening is guarded;
                    // stopVoiceSearch and the timeout toast always run.
                    if (searchFragment.speechRecognizer != null) {
                        searchFragment.speechRecognizer.stopListening();
                    }
                    searchFragment.stopVoiceSearch();
                    Toast.makeText(searchFragment.requireContext(), "Hết thời gian nghe", Toast.LENGTH_SHORT).show();
                    return;
                }
            case 3:
                {
                    // A fresh exception is built on each timeout, so every failure carries its own
                    // stack trace.
                    TimeoutException timeoutException = new TimeoutException();
                    ((TimeoutCallback) target).fail(timeoutException);
                    return;
                }
            case 4:
                {
                    // Cập nhật giới hạn và giá trị đang chọn của từng cột ngày/tháng/năm
                    int[] columnIndices = new int[3];
                    DatePicker picker = (DatePicker) target;
                    columnIndices[0] = picker.colDayIndex;
                    columnIndices[1] = picker.colMonthIndex;
                    columnIndices[2] = picker.colYearIndex;
                    int atMinimum = 1;
                    int atMaximum = 1;
                    for (int index = 2; index >= 0; index--) {
                        int columnIndex = columnIndices[index];
                        // A negative index means the picker has no column for that field; it is
                        // skipped and leaves atMinimum and atMaximum unchanged.
                        if (columnIndex >= 0) {
                            int calendarField = DatePicker.DATE_FIELDS[index];
                            ArrayList columns = picker.columns;
                            PickerColumn column;
                            if (columns == null) {
                                column = null;
                            } else {
                                column = (PickerColumn) columns.get(columnIndex);
                            }
                            int equalsMax = 0;
                            int minChanged;
                            // atMinimum stays 1 only while every column processed so far has the
                            // same field value in picker.currentDate and picker.minDate. While it holds, the lower
                            // limit minValue comes from picker.minDate; once it breaks, it is currentDate's actual
                            // minimum for that field. atMaximum does the same for the upper limit
                            // maxValue with picker.maxDate.
                            if (atMinimum != 0) {
                                int value = picker.minDate.get(calendarField);
                                if (value == column.getMinValue()) {
                                    minChanged = 0;
                                } else {
                                    column.setMinValue(value);
                                    minChanged = 1;
                                }
                            } else {
                                int actualMinimum = picker.currentDate.getActualMinimum(calendarField);
                                if (actualMinimum == column.getMinValue()) {
                                    minChanged = 0;
                                } else {
                                    column.setMinValue(actualMinimum);
                                    minChanged = 1;
                                }
                            }
                            int maxChanged;
                            if (atMaximum != 0) {
                                int value = picker.maxDate.get(calendarField);
                                if (value == column.getMaxValue()) {
                                    maxChanged = 0;
                                } else {
                                    column.setMaxValue(value);
                                    maxChanged = 1;
                                }
                            } else {
                                int actualMaximum = picker.currentDate.getActualMaximum(calendarField);
                                if (actualMaximum == column.getMaxValue()) {
                                    maxChanged = 0;
                                } else {
                                    column.setMaxValue(actualMaximum);
                                    maxChanged = 1;
                                }
                            }
                            int changed = minChanged | maxChanged;
                            // Example: minDate is 15 Mar 2020 and currentDate is 10 May 2020. The
                            // year column takes minDate's year as its minimum, and since the years
                            // match, atMinimum stays 1. The month column takes minDate's month as
                            // its minimum, but May differs from March, so atMinimum drops to 0.
                            // The day column's minimum then becomes currentDate's actual minimum,
                            // 1.
                            atMinimum &= picker.currentDate.get(calendarField) == picker.minDate.get(calendarField) ? 1 : 0;
                            if (picker.currentDate.get(calendarField) == picker.maxDate.get(calendarField)) {
                                equalsMax = 1;
                            }
                            atMaximum &= equalsMax;
                            // The column is written back only when one of its limits actually
                            // changed.
                            if (changed != 0) {
                                picker.setColumnAt(columnIndices[index], column);
                            }
                            int position = columnIndices[index];
                            int current = picker.currentDate.get(calendarField);
                            PickerColumn currentColumn = (PickerColumn) picker.columns.get(position);
                            if (currentColumn.getCurrentValue() != current) {
                                currentColumn.setCurrentValue(current);
                                VerticalGridView gridView = (VerticalGridView) picker.columnViews.get(position);
                                if (gridView != null) {
                                    // The grid position is the value's offset from the column
                                    // minimum: day 10 with minimum 1 selects position 9.
                                    gridView.setSelectedPosition(current - ((PickerColumn) picker.columns.get(position)).getMinValue());
                                }
                            }
                        }
                    }
                    return;
                }
            case 5:
                {
                    StateSettlingTracker tracker = (StateSettlingTracker) target;
                    // The flag is cleared first, so the next step can post this runnable again.
                    tracker.isContinueSettlingRunnablePosted = false;
                    BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) tracker.behavior;
                    ViewDragHelper dragHelper = bottomSheetBehavior.viewDragHelper;
                    // continueSettling(true) returns true while the drag helper is still moving
                    // the sheet, so another step is scheduled. Once it stops, a behavior still in
                    // state 2 is set to the target state directly.
                    if (dragHelper != null && dragHelper.continueSettling(true)) {
                        tracker.continueSettlingToState(tracker.targetState);
                    } else if (bottomSheetBehavior.state == 2) {
                        bottomSheetBehavior.setStateInternal(tracker.targetState);
                    }
                    return;
                }
            case 6:
                ((DropDownListView) target).resolveHoverRunnable = null;
                ((DropDownListView) target).drawableStateChanged();
                return;
            case 7:
                {
                    SearchAutoComplete autoComplete = (SearchAutoComplete) target;
                    // The keyboard is shown only for a request still pending, and the flag is
                    // cleared afterwards, so a repeated run does nothing.
                    if (autoComplete.hasPendingShowSoftInputRequest) {
                        ((InputMethodManager) autoComplete.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(autoComplete, 0);
                        autoComplete.hasPendingShowSoftInputRequest = false;
                    }
                    return;
                }
            case 8:
                {
                    ActionMenuView menuView = ((Toolbar) target).actionMenuView;
                    // A missing menu view or presenter ends this case without showing anything.
                    if (menuView != null) {
                        ActionMenuPresenter presenter = menuView.presenter;
                        if (presenter != null) {
                            presenter.showOverflowMenu();
                        }
                    }
                    return;
                }
            case 9:
                ((AppCompatImageButton) target).requestFocus();
                return;
            case 10:
                ((RoIconButton) target).animate().setDuration(100L).scaleX(1.0f).scaleY(1.0f).start();
                return;
            case 11:
                {
                    SubtitleLoadTask task = (SubtitleLoadTask) target;
                    // The subtitle is cleared only if this task's load id is still the activity's
                    // current one and the same track is selected. A newer load or a changed track
                    // leaves the subtitle alone.
                    if (task.loadId == task.activity.subtitleLoadId && task.activity.subtitleTrackIndex == task.trackIndex) {
                        task.activity.clearCustomSubtitle();
                        return;
                    }
                    return;
                }
            case 12:
                // Chạy lần lượt các task trong hàng đợi cho tới khi hết
                while (true) {
                    TaskRunner taskRunner = (TaskRunner) target;
                    Task task;
                    synchronized (taskRunner) {
                        task = taskRunner.awaitTaskToRun();
                    }
                    if (task == null) {
                        return;
                    }
                    TaskQueue queue = task.getQueue$okhttp();
                    Intrinsics.checkNotNull(queue);
                    TaskRunner runner = (TaskRunner) target;
                    boolean loggable = TaskRunner.Companion.getLogger().isLoggable(Level.FINE);
                    long startNs;
                    if (loggable) {
                        TaskRunner.Backend ignored = queue.getTaskRunner$okhttp().getBackend();
                        startNs = System.nanoTime();
                        TaskInternals.log(task, queue, "starting");
                    } else {
                        // -1 marks that no timing was taken; startNs is read only when logging is
                        // on.
                        startNs = -1L;
                    }
                    try {
                        TaskInternals.runTask(runner, task);
                    } catch (Throwable th) {
                        try {
                            // Before rethrowing, this same runnable is handed to the backend
                            // again, so the remaining tasks keep running on another thread. The
                            // finally block logs the failure with its elapsed time.
                            runner.getBackend().execute(this);
                            throw th;
                        } finally {
                            if (loggable) {
                                TaskRunner.Backend ignored = queue.getTaskRunner$okhttp().getBackend();
                                TaskInternals.log(task, queue, "failed a run in ".concat(TaskLoggerKt.formatDuration(System.nanoTime() - startNs)));
                            }
                        }
                    }
                    if (loggable) {
                        TaskRunner.Backend ignored = queue.getTaskRunner$okhttp().getBackend();
                        TaskInternals.log(task, queue, "finished run in ".concat(TaskLoggerKt.formatDuration(System.nanoTime() - startNs)));
                    }
                }
            default:
                // Only Exception is caught and logged, so a failing target doesn't propagate into
                // the executor; an Error still passes through.
                try {
                    ((Runnable) target).run();
                } catch (Exception e) {
                    Log.e("Executor", "Background execution failure.", e);
                }
                return;
        }
    }
}
