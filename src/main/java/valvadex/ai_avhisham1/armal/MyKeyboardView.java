/*
 * Draws a small yellow hint on each letter key showing the key's character in the other script,
 * and remembers the last long-pressed key that had popup characters. The hint reads the same
 * parallel enmal/armal strings that the input service uses to relabel keys, so it follows
 * whichever labels that service has set.
 */
package valvadex.ai_avhisham1.armal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.List;

public class MyKeyboardView extends KeyboardView {

    /**
     * Set only for keys with popup characters and never cleared, so it keeps the last such key
     * across releases.
     */
    private Keyboard.Key longPressedKey = null;

    public MyKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Create the Paint and set its properties
        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(35);
        paint.setColor(Color.YELLOW);

        List<Keyboard.Key> keycodes = getKeyboard().getKeys();

        String enmal = getResources().getString(R.string.text_enmal);
        String armal = getResources().getString(R.string.text_armal);
        String hint="";
        char ch;
        // Draw a hint letter on every letter key
        for(Keyboard.Key key : keycodes){
            // Only codes 0x43 to 0x7A get a hint. A label equal to the code's own character means
            // the key shows Roman, so the armal character at the code's index in enmal is drawn;
            // otherwise the Roman character is drawn. Each such code is expected to appear in
            // enmal.
            if (key.codes[0]>0x42 && key.codes[0] < 0x7B){
                ch = (char) key.codes[0];
                if (key.label.equals(String.valueOf(ch))){
                    hint = String.valueOf(armal.charAt(enmal.indexOf(key.codes[0])));
                }else{
                    hint= Character.toString(ch);
                }
                // The hint sits 20 px right of the key centre and 40 px below the key's top.
                canvas.drawText(hint, key.x + (key.width / 2) + 20, key.y + 40, paint);
            }
        }
    }

    @Override
    protected boolean onLongPress(Keyboard.Key popupKey) {
        if (popupKey.popupCharacters != null  && popupKey.popupCharacters.length() > 0) {
            longPressedKey = popupKey;
        }
        return super.onLongPress(popupKey);
    }
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        super.onTouchEvent(me);
        if (me.getAction() == MotionEvent.ACTION_UP) {
            Keyboard.Key releasedKey = longPressedKey;
        }
        // Reports every touch event as consumed, whatever super returned.
        return true;
    }
    private void dismissPopupKeyboard() {

    }
}
