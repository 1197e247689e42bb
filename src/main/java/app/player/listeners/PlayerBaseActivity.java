/*
 * Abstract activity base: onCreate sets the content view from the layout id a subclass returns,
 * and every intent later delivered through onNewIntent is handed to the subclass's handleIntent.
 */
package app.player.listeners;

import android.content.Intent;
import android.os.Bundle;

public abstract class PlayerBaseActivity extends androidx.appcompat.app.AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    public abstract int getLayoutResId();

    public abstract void handleIntent(Intent intent);
}
