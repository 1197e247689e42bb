package com.alsavel.androidtv.view.fragment;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import toolbar.ActionMenuView;
import androidx.appcompat.widget.AppCompatImageButton;
import searchview.SearchView$SearchAutoComplete;
import toolbar.Toolbar;
import androidx.leanback.widget.VerticalGridView;
import picker.DatePicker;

import app.player.listeners.SubtitleLoadTask;

import com.alsavel.androidtv.view.RoButton;
import com.alsavel.androidtv.view.RoIconButton;
import bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;

import n.q0_2;

/**
 * A single Runnable that dispatches on kind. The target's runtime type must match what its case
 * casts to, otherwise the cast throws ClassCastException. Unlisted kinds treat the target as a
 * plain Runnable.
 */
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
                    // The work is handed on to the fragment's handler instead of running on the
                    // current thread.
                    fragment.handler.post(new MovieDetailRunnable(fragment, 0));
                    return;
                }
            case 1:
                ((RoButton) target).requestFocus();
                return;
            case 2:
                {
                    SearchFragment searchFragment = (SearchFragment) target;
                    // Listening timeout. The flag is cleared before stopping so that listeners
                    // reacting to the stop see listening as over. A short toast (duration 0) tells
                    // the user.
                    searchFragment.listening = false;
                    if (searchFragment.speechRecognizer != null) {
                        searchFragment.speechRecognizer.stopListening();
                    }
                    searchFragment.stopVoiceSearch();
                    Toast.makeText(searchFragment.requireContext(), "Hết thời gian nghe", Toast.LENGTH_SHORT).show();
                    return;
                }
            case 3:
                {
                    // A fresh TimeoutException is passed to the target each time this runs.
                    TimeoutException timeoutException = new TimeoutException();
                    ((d3.j) target).c(timeoutException);
                    return;
                }
            case 4:
                {
                    // Cập nhật giới hạn và giá trị đang chọn của từng cột ngày/tháng/năm
                    int[] columnIndices = new int[3];
                    DatePicker picker = (DatePicker) target;
                    columnIndices[0] = picker.I;
                    columnIndices[1] = picker.H;
                    columnIndices[2] = picker.J;
                    int atMinimum = 1;
                    int atMaximum = 1;
                    // Columns are processed from index 2 down to 0. A negative column index means
                    // that column is absent and it is skipped.
                    for (int index = 2; index >= 0; index--) {
                        int columnIndex = columnIndices[index];
                        if (columnIndex >= 0) {
                            int calendarField = DatePicker.Q_3[index];
                            ArrayList columns = picker.q;
                            j0.e_2 column;
                            if (columns == null) {
                                column = null;
                            } else {
                                column = (j0.e_2) columns.get(columnIndex);
                            }
                            int equalsMax = 0;
                            int minChanged;
                            // atMinimum stays 1 only while every column processed so far has the
                            // same field value in picker.O and picker.M. While it holds, the lower
                            // limit b comes from picker.M; once it breaks, it is O's actual
                            // minimum for that field. atMaximum does the same for the upper limit
                            // c with picker.N.
                            if (atMinimum != 0) {
                                int value = picker.M.get(calendarField);
                                if (value == column.b) {
                                    minChanged = 0;
                                } else {
                                    column.b = value;
                                    minChanged = 1;
                                }
                            } else {
                                int actualMinimum = picker.O.getActualMinimum(calendarField);
                                if (actualMinimum == column.b) {
                                    minChanged = 0;
                                } else {
                                    column.b = actualMinimum;
                                    minChanged = 1;
                                }
                            }
                            int maxChanged;
                            if (atMaximum != 0) {
                                int value = picker.N.get(calendarField);
                                if (value == column.c) {
                                    maxChanged = 0;
                                } else {
                                    column.c = value;
                                    maxChanged = 1;
                                }
                            } else {
                                int actualMaximum = picker.O.getActualMaximum(calendarField);
                                if (actualMaximum == column.c) {
                                    maxChanged = 0;
                                } else {
                                    column.c = actualMaximum;
                                    maxChanged = 1;
                                }
                            }
                            int changed = minChanged | maxChanged;
                            atMinimum &= picker.O.get(calendarField) == picker.M.get(calendarField) ? 1 : 0;
                            if (picker.O.get(calendarField) == picker.N.get(calendarField)) {
                                equalsMax = 1;
                            }
                            atMaximum &= equalsMax;
                            // The column is only pushed back to the picker when a limit actually
                            // changed.
                            if (changed != 0) {
                                picker.a(columnIndices[index], column);
                            }
                            int position = columnIndices[index];
                            int current = picker.O.get(calendarField);
                            j0.e_2 currentColumn = (j0.e_2) picker.q.get(position);
                            if (currentColumn.a != current) {
                                currentColumn.a = current;
                                VerticalGridView gridView = (VerticalGridView) picker.p.get(position);
                                if (gridView != null) {
                                    // The grid row is the value minus the lower limit. For
                                    // example, limit 1 and value 15 select row 14.
                                    gridView.setSelectedPosition(current - ((j0.e_2) picker.q.get(position)).b);
                                }
                            }
                        }
                    }
                    return;
                }
            case 5:
                {
                    C3.f_2 tracker = (C3.f_2) target;
                    tracker.b = false;
                    BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) tracker.e;
                    Z.d_2 dragHelper = bottomSheetBehavior.M;
                    if (dragHelper != null && dragHelper.f()) {
                        tracker.b(tracker.c);
                    } else if (bottomSheetBehavior.L == 2) {
                        bottomSheetBehavior.C(tracker.c);
                    }
                    return;
                }
            case 6:
                ((q0_2) target).z = null;
                ((q0_2) target).drawableStateChanged();
                return;
            case 7:
                {
                    SearchView$SearchAutoComplete autoComplete = (SearchView$SearchAutoComplete) target;
                    // The keyboard is shown at most once per pending flag. The flag is cleared
                    // after the request.
                    if (autoComplete.t) {
                        ((InputMethodManager) autoComplete.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(autoComplete, 0);
                        autoComplete.t = false;
                    }
                    return;
                }
            case 8:
                {
                    ActionMenuView menuView = ((Toolbar) target).o;
                    if (menuView != null) {
                        n.k_2 presenter = menuView.H;
                        if (presenter != null) {
                            presenter.l();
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
                    // Only a task whose ids still match the activity's current subtitle request
                    // and index clears the subtitle. Stale tasks do nothing.
                    if (task.loadId == task.activity.subtitleLoadId && task.activity.subtitleTrackIndex == task.trackIndex) {
                        task.activity.clearCustomSubtitle();
                        return;
                    }
                    return;
                }
            case 12:
                // Chạy lần lượt các task trong hàng đợi cho tới khi hết
                while (true) {
                    w5.c_2 taskRunner = (w5.c_2) target;
                    w5.a_2 task;
                    synchronized (taskRunner) {
                        task = taskRunner.c();
                    }
                    if (task == null) {
                        return;
                    }
                    w5.b_2 queue = task.c;
                    d5.g_2.b(queue);
                    w5.c_2 runner = (w5.c_2) target;
                    boolean loggable = w5.c_2.j.isLoggable(Level.FINE);
                    long startNs;
                    if (loggable) {
                        d3.p_2 ignored = queue.a.a;
                        startNs = System.nanoTime();
                        V2.d_2.a(task, queue, "starting");
                    } else {
                        // -1 marks that no start time was taken. Timing is measured and logged
                        // only when FINE logging is on.
                        startNs = -1L;
                    }
                    try {
                        w5.c_2.a(runner, task);
                    } catch (Throwable th) {
                        try {
                            ((ThreadPoolExecutor) runner.a.o).execute(this);
                            throw th;
                        } finally {
                            if (loggable) {
                                d3.p_2 ignored = queue.a.a;
                                V2.d_2.a(task, queue, "failed a run in ".concat(V2.d_2.m(System.nanoTime() - startNs)));
                            }
                        }
                    }
                    if (loggable) {
                        d3.p_2 ignored = queue.a.a;
                        V2.d_2.a(task, queue, "finished run in ".concat(V2.d_2.m(System.nanoTime() - startNs)));
                    }
                }
            default:
                // Only Exceptions are caught and logged. Errors still propagate.
                try {
                    ((Runnable) target).run();
                } catch (Exception e) {
                    T1.x_2.m("Executor", "Background execution failure.", e);
                }
                return;
        }
    }
}
