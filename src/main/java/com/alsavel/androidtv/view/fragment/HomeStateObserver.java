package com.alsavel.androidtv.view.fragment;

import android.view.View;
import android.widget.Toast;

import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

import androidx.lifecycle.Observer;

import app.diff.BatchingListUpdate;
import app.diff.DiffChunk;
import app.diff.DiffChunkComparator;
import app.diff.DiffOutcome;
import app.diff.DiffRange;
import app.diff.DiffSnake;
import app.diff.DiffTrace;
import app.home.ui.HomeSectionAdapter;
import app.home.views.HomeViews;
import app.list.AdapterUpdateCallback;
import app.task.TaskRunnable;
import com.alsavel.androidtv.util.AppHelper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Discriminator-based observer shared by the home-rows LiveData and
 * the home-status text LiveData.
 *
 *  Kind 0 = home rows: diffs the new section list into the row adapter,
 *           re-selects the previous focus and hides the loading view once
 *           rows are present.
 *  Other  = status text: shows an error toast and the empty view when a
 *           status is set; restores the rows when it is cleared.
 */
public final class HomeStateObserver implements Observer<Object> {

    public final HomeFragment fragment;
    public final HomeViews views;
    public final int kind;

    public HomeStateObserver(HomeFragment fragment, HomeViews views, int kind) {
        this.fragment = fragment;
        this.views = views;
        this.kind = kind;
    }

    /**
     * The value is a List for kind 0 and a String for any other kind. A value of the wrong type
     * throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 0:
                // Sections LiveData: diff the row adapter.
                List newSections = (List) value;
                HomeSectionAdapter adapter = fragment.watchRowAdapter;
                // Nothing happens before the row adapter exists. The new list is dropped, not kept
                // for later.
                if (adapter == null) {
                    return;
                }
                // A null value is treated as an empty list. The adapter gets its own ArrayList
                // rather than the LiveData's list.
                List resolved = newSections != null ? newSections : new ArrayList<>();
                ArrayList oldList = adapter.sections;
                adapter.sections = new ArrayList<>(resolved);
                // An empty or null old list skips diffing, because every row is new. A single
                // notifyDataSetChanged is used instead.
                if (oldList != null && !oldList.isEmpty()) {
                    AppHelper db = new AppHelper(adapter, oldList);
                    int oldSize = oldList.size();
                    int newSize = adapter.sections.size();
                    ArrayList<DiffChunk> chunks = new ArrayList();
                    ArrayList<DiffRange> stack = new ArrayList();
                    DiffRange initial = new DiffRange();
                    initial.oldStart = 0;
                    initial.oldEnd = oldSize;
                    initial.newStart = 0;
                    initial.newEnd = newSize;
                    stack.add(initial);
                    // The diagonal arrays must hold k from -half to half, where half is at least
                    // ceil((old + new) / 2). For old 5 and new 4, half is 5, the length is 11, and
                    // diagonal k is stored at index half + k.
                    int sum = oldSize + newSize;
                    int half = (sum % 2 != 0 ? 1 : 0) + (sum / 2);
                    int arrayLen = half * 2 + 1;
                    int[] forward = new int[arrayLen];
                    int[] reverse = new int[arrayLen];
                    // arrayLen is odd, so arrayLen / 2 gives the same half again.
                    half = arrayLen / 2;
                    ArrayList pool = new ArrayList();

                    // Myers diff: split each range around its middle snake until none remain
                    while (!stack.isEmpty()) {
                        // Ranges are taken last-in first-out. A range with an empty side yields no
                        // snake and its object goes to the pool.
                        DiffRange range = stack.remove(stack.size() - 1);
                        DiffSnake snake = null;
                        if (range.oldSize() >= 1 && range.newSize() >= 1) {
                            int maxLen = range.oldSize();
                            int delta2 = range.newSize();
                            // maxD is ceil((oldSize + newSize) / 2), the most edit steps each
                            // search needs before the two searches meet.
                            int maxD = (maxLen + delta2 + 1) / 2;
                            // Seeding diagonal 1 lets the depth-0 step start at the range corners:
                            // oldStart going forward and oldEnd going backward.
                            forward[half + 1] = range.oldStart;
                            reverse[half + 1] = range.oldEnd;

                            for (int depth = 0; depth < maxD; depth++) {
                                // The forward search checks for overlap only when the size
                                // difference is odd. The reverse search checks only when it is
                                // even.
                                boolean checkForward = Math.abs(range.oldSize() - range.newSize()) % 2 == 1;
                                int diffFr = range.oldSize() - range.newSize();

                                for (int k = -depth; k <= depth; k += 2) {
                                    int startX;
                                    int x;
                                    // Extend from whichever neighbouring diagonal reaches further.
                                    // The edge diagonals k = -depth and k = depth have only one
                                    // neighbour.
                                    if (k != -depth && (k == depth || forward[half + k + 1] <= forward[half + k - 1])) {
                                        startX = forward[half + k - 1];
                                        x = startX + 1;
                                    } else {
                                        startX = forward[half + k + 1];
                                        x = startX;
                                    }

                                    // y follows from x and the diagonal: y - newStart = (x -
                                    // oldStart) - k.
                                    int y = range.newStart + (x - range.oldStart) - k;
                                    int startY = depth != 0 && x == startX ? y - 1 : y;

                                    // Slide along the run of matching sections for as long as they
                                    // match.
                                    for (; x < range.oldEnd && y < range.newEnd && db.isSameSection(x, y); x++, y++) {
                                    }

                                    forward[half + k] = x;
                                    if (checkForward) {
                                        int backwardK = diffFr - k;
                                        // The paths meet when the reverse path on the mirrored
                                        // diagonal has reached x or beyond, which makes this the
                                        // middle snake.
                                        if (backwardK >= -depth + 1 && backwardK <= depth - 1 && reverse[half + backwardK] <= x) {
                                            snake = new DiffSnake();
                                            snake.startX = startX;
                                            snake.startY = startY;
                                            snake.endX = x;
                                            snake.endY = y;
                                            snake.reverse = false;
                                            break;
                                        }
                                    }
                                }

                                if (snake != null) {
                                    break;
                                }

                                checkForward = (range.oldSize() - range.newSize()) % 2 == 0;
                                diffFr = range.oldSize() - range.newSize();

                                for (int k = -depth; k <= depth; k += 2) {
                                    int endX;
                                    int x;
                                    if (k != -depth && (k == depth || reverse[half + k + 1] >= reverse[half + k - 1])) {
                                        endX = reverse[half + k - 1];
                                        x = endX - 1;
                                    } else {
                                        endX = reverse[half + k + 1];
                                        x = endX;
                                    }

                                    int y = range.newEnd - (range.oldEnd - x - k);
                                    int endY = depth != 0 && x == endX ? y + 1 : y;

                                    for (; x > range.oldStart && y > range.newStart && db.isSameSection(x - 1, y - 1); x--, y--) {
                                    }

                                    reverse[half + k] = x;
                                    if (checkForward) {
                                        int forwardK = diffFr - k;
                                        if (forwardK >= -depth && forwardK <= depth && forward[half + forwardK] >= x) {
                                            snake = new DiffSnake();
                                            snake.startX = x;
                                            snake.startY = y;
                                            snake.endX = endX;
                                            snake.endY = endY;
                                            snake.reverse = true;
                                            break;
                                        }
                                    }
                                }

                                if (snake != null) {
                                    break;
                                }
                            }
                        }

                        // A snake of size 0 records no chunk, but the range is still split at it.
                        if (snake != null) {
                            if (snake.size() > 0) {
                                int dy = snake.endY;
                                int sy = snake.startY;
                                int dx2 = snake.endX;
                                int sx = snake.startX;
                                int cy = dy - sy;
                                int cx = dx2 - sx;
                                DiffChunk dc;
                                // When dx and dy differ, the snake contains one edit step. Forward
                                // snakes start with that step, so the chunk begins one past it.
                                // Reverse snakes end with it, so they keep their start.
                                if (cy != cx) {
                                    if (snake.reverse) {
                                        dc = new DiffChunk(sx, sy, snake.size());
                                    } else if (cy > cx) {
                                        dc = new DiffChunk(sx, sy + 1, snake.size());
                                    } else {
                                        dc = new DiffChunk(sx + 1, sy, snake.size());
                                    }
                                } else {
                                    dc = new DiffChunk(sx, sy, cx);
                                }
                                chunks.add(dc);
                            }

                            DiffRange rangeA;
                            if (pool.isEmpty()) {
                                rangeA = new DiffRange();
                            } else {
                                rangeA = (DiffRange) pool.remove(pool.size() - 1);
                            }
                            // The pooled or new range covers the part before the snake. The
                            // current range object is reused for the part after it.
                            rangeA.oldStart = range.oldStart;
                            rangeA.newStart = range.newStart;
                            rangeA.oldEnd = snake.startX;
                            rangeA.newEnd = snake.startY;
                            stack.add(rangeA);

                            range.oldEnd = range.oldEnd;
                            range.newEnd = range.newEnd;
                            range.oldStart = snake.endX;
                            range.newStart = snake.endY;
                            stack.add(range);
                        } else {
                            pool.add(range);
                        }
                    }

                    // The backward walk below takes chunks from the end of the list, so they must
                    // be ordered by position.
                    Collections.sort(chunks, DiffChunkComparator.COMPARATOR);
                    DiffOutcome diffResult = new DiffOutcome(db, chunks, forward, reverse);
                    AdapterUpdateCallback adapterUpdate =
                            new AdapterUpdateCallback(adapter, 9);
                    // Adjacent removals or insertions are merged into one event. Here type 2 is a
                    // removal run and type 1 an insertion run.
                    BatchingListUpdate batchingUpdate = new BatchingListUpdate(adapterUpdate);
                    ArrayDeque deferredByOffset = new ArrayDeque();

                    // Walking from the end keeps earlier positions valid while later items are
                    // removed or inserted.
                    int chunkIdx = chunks.size() - 1;
                    int currentSize = diffResult.oldListSize;
                    int posNew = diffResult.newListSize;
                    int posOld = currentSize;

                    // Walk the chunks backwards, dispatching removals, insertions, moves and changes
                    while (chunkIdx >= 0) {
                        DiffChunk chunk = chunks.get(chunkIdx);
                        int snakeOld = chunk.oldPos;
                        int chunkSize = chunk.size;
                        int rectOld = snakeOld + chunkSize;
                        int snakeNew = chunk.newPos;
                        int rectNew = snakeNew + chunkSize;

                        // Old items between this chunk's matched run and the next chunk are either
                        // removed or handled as moves.
                        while (posOld > rectOld) {
                            --posOld;
                            int oldItemStatus = diffResult.oldItemStatuses[posOld];
                            // Items flagged under mask 12 go through the deferred queue. They are
                            // moved once a matching entry is found and queued otherwise.
                            if ((oldItemStatus & 12) != 0) {
                                DiffTrace oldTrace = DiffOutcome.findMatchingItem(
                                        deferredByOffset, oldItemStatus >> 4, false);
                                if (oldTrace != null) {
                                    // Deferred positions are stored counted from the end, so
                                    // inserts and removals before them do not shift them. With
                                    // currentSize 10, position 3 is stored as 6, and 10 - 6 - 1
                                    // gives 3 back.
                                    int movedTo = currentSize - oldTrace.otherPos - 1;
                                    batchingUpdate.onMoved(posOld, movedTo);
                                    if ((oldItemStatus & 4) != 0) {
                                        diffResult.callback.getClass();
                                        batchingUpdate.onChanged(movedTo, 1);
                                    }
                                } else {
                                    deferredByOffset.add(new DiffTrace(posOld, true, currentSize - posOld - 1));
                                }
                            } else {
                                int lastPosition;
                                // A removal at or just before the pending run's start extends that
                                // run downward. A run at 5 with count 1, followed by 4, becomes
                                // position 4 with count 2.
                                if (batchingUpdate.lastEventType == 2
                                        && (lastPosition = batchingUpdate.lastEventPosition) >= posOld
                                        && lastPosition <= posOld + 1) {
                                    ++batchingUpdate.lastEventCount;
                                    batchingUpdate.lastEventPosition = posOld;
                                } else {
                                    batchingUpdate.dispatchLastEvent();
                                    batchingUpdate.lastEventPosition = posOld;
                                    batchingUpdate.lastEventCount = 1;
                                    batchingUpdate.lastEventType = 2;
                                }
                                // Only real removals shrink the size. Moves leave it unchanged.
                                --currentSize;
                            }
                        }

                        while (posNew > rectNew) {
                            --posNew;
                            int newItemStatus = diffResult.newItemStatuses[posNew];
                            if ((newItemStatus & 12) != 0) {
                                DiffTrace newTrace = DiffOutcome.findMatchingItem(
                                        deferredByOffset, newItemStatus >> 4, true);
                                if (newTrace == null) {
                                    // For a new item the offset is taken from the current old
                                    // position, because the item has no old index yet.
                                    deferredByOffset.add(new DiffTrace(posNew, false, currentSize - posOld));
                                } else {
                                    batchingUpdate.onMoved(currentSize - newTrace.otherPos - 1, posOld);
                                    if ((newItemStatus & 4) != 0) {
                                        diffResult.callback.getClass();
                                        batchingUpdate.onChanged(posOld, 1);
                                    }
                                }
                            } else {
                                int insertStartPos;
                                if (batchingUpdate.lastEventType == 1
                                        && posOld >= (insertStartPos = batchingUpdate.lastEventPosition)
                                        && posOld <= insertStartPos + batchingUpdate.lastEventCount) {
                                    ++batchingUpdate.lastEventCount;
                                    batchingUpdate.lastEventPosition = Math.min(posOld, insertStartPos);
                                } else {
                                    batchingUpdate.dispatchLastEvent();
                                    batchingUpdate.lastEventPosition = posOld;
                                    batchingUpdate.lastEventCount = 1;
                                    batchingUpdate.lastEventType = 1;
                                }
                                ++currentSize;
                            }
                        }

                        // Matched items keep their positions, but those whose status under mask 15
                        // equals 2 still get a change event in place.
                        posOld = chunk.oldPos;
                        int changedPos = posOld;

                        for (int statOffset = 0; statOffset < chunkSize; ++statOffset) {
                            if ((diffResult.oldItemStatuses[changedPos] & 15) == 2) {
                                diffResult.callback.getClass();
                                batchingUpdate.onChanged(changedPos, 1);
                            }
                            ++changedPos;
                        }

                        --chunkIdx;
                        // The next, earlier chunk's gap ends where this chunk starts in the new
                        // list.
                        posNew = snakeNew;
                    }

                    // The walk leaves one batched event pending, which is sent here.
                    batchingUpdate.dispatchLastEvent();
                } else {
                    adapter.notifyDataSetChanged();
                }

                DpadRecyclerView rowsView = views.rowsView;
                // Focus is restored only when the rows view has no selection. The saved position
                // is clamped to the last row: saved 12 with 5 rows selects 4, and 0 rows selects
                // 0.
                if (rowsView != null && fragment.pendingPosition >= 0) {
                    if (rowsView.getSelectedPosition() == -1) {
                        rowsView.setSelectedPosition(
                                Math.min(fragment.pendingPosition,
                                        Math.max(0, fragment.watchRowAdapter.getItemCount() - 1)));
                    }
                }
                View rowsRoot = fragment.requireBinding().rowsView;
                if (rowsRoot != null) {
                    rowsRoot.post(new TaskRunnable(fragment, rowsRoot, 17, false));
                }
                fragment.onRowsChanged();
                View progressViewLoading;
                // The loading view is dismissed only when real rows arrived and it is still
                // showing.
                if ((progressViewLoading = views.progressView) != null
                        && newSections != null
                        && !newSections.isEmpty()
                        && progressViewLoading.getVisibility() == View.VISIBLE) {
                    rowsView.post(new TaskRunnable(fragment, views, 16, false));
                }
                return;
            default:
                // Status string LiveData: show Toast for errors, clear overlays when ready
                String status = (String) value;
                HomeFragment host = fragment;
                HomeViews homeViews = views;
                View rowsView2 = homeViews.rowsView;
                View emptyView = homeViews.emptyView;
                // A non-null status puts the empty view in place of the rows and fades the
                // overlay. A null status brings the rows back.
                if (status != null) {
                    Toast.makeText(host.requireContext(), status, Toast.LENGTH_SHORT).show();
                    if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
                    if (rowsView2 != null) rowsView2.setVisibility(View.GONE);
                    HomeFragment.fadeOutOverlay(homeViews);
                } else {
                    if (emptyView != null) emptyView.setVisibility(View.GONE);
                    if (rowsView2 != null) rowsView2.setVisibility(View.VISIBLE);
                }
        }
    }
}
