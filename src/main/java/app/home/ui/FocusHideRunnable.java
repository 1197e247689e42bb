package app.home.ui;

import android.view.View;

/** Hides the row hint once the row's list no longer has focus. */
public final class FocusHideRunnable implements Runnable {
    public final int kind;
    public final CollectionRowHolder holder;

    // Hàm khởi tạo
    public FocusHideRunnable(CollectionRowHolder holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Every kind runs the same check.
        switch (this.kind) {
            case 0: {
                CollectionRowHolder holder = this.holder;

                // A holder without a list is left alone, and the hint stays while focus is
                // anywhere inside the row's list.
                if (holder.recycler != null) {
                    if (!holder.recycler.hasFocus()) {
                        // INVISIBLE rather than GONE keeps the hint's space, so the row does not
                        // shift when it hides.
                        holder.hintView.setVisibility(View.INVISIBLE);
                    }
                }
                return;
            }
            default: {
                // Lặp lại cùng logic cho trường hợp khác
                CollectionRowHolder holder = this.holder;
                if (holder.recycler != null) {
                    if (!holder.recycler.hasFocus()) {
                        holder.hintView.setVisibility(View.INVISIBLE);
                    }
                }
                return;
            }
        }
    }
}
