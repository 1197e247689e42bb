// Stands in for the package-private members of appcompat's AlertController that its button handler
// reads (ViewClickListener mode 5, merged from appcompat and created by nothing in the app).
package alert;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class ButtonPanelController {
    public View firstButton;
    public View secondButton;
    public View thirdButton;
    public Message firstButtonMessage;
    public Message secondButtonMessage;
    public Message thirdButtonMessage;
    public Handler handler;
    public Object dialog;
}
