/*
 * Runs an input method that types Roman or mapped characters and rewrites vowel and consonant
 * marks around the cursor. onCreateInputView builds the view and keyboard, and it must run before
 * onKey, which uses both. onKey handles delete, shift, enter and the script toggle. For any other
 * key it maps the code through the parallel enmal/armal strings, classifies the result and the
 * character before the cursor, and may delete that character before committing. The isRoman and
 * isCaps flags persist across keys and decide key labels and output.
 */
package valvadex.ai_avhisham1.armal;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;

import java.util.List;

public class armal extends InputMethodService implements KeyboardView.OnKeyboardActionListener {

    private MyKeyboardView kv;
    private Keyboard keyboard, keyboardAlt;
    /**
     * Starts false, so keys are first mapped through enmal/armal; code 188 flips it.
     */
    boolean isRoman=false;
    private boolean isCaps = false, isSec = false;

    @Override
    public View onCreateInputView() {
        kv = (MyKeyboardView) getLayoutInflater().inflate(R.layout.keyboard, null);
        keyboard = new Keyboard(this, R.xml.qwerty);
        kv.setKeyboard(keyboard);
        // With this service as listener, every key press reaches onKey.
        kv.setOnKeyboardActionListener(this);
        return kv;
    }



    @Override
    public void onPress(int i) {

    }

    @Override
    public void onRelease(int i) {

    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        String enmal = getString(R.string.text_enmal);
        String armal = getString(R.string.text_armal);

        char ch;
        String B = "v";

        InputConnection ic = getCurrentInputConnection();
        playClick(primaryCode);

        ch=(char) primaryCode;
        String typed = Character.toString(ch);
        switch (primaryCode){
            case Keyboard.KEYCODE_DELETE:
                ic.deleteSurroundingText(1, 0);
                break;
            case Keyboard.KEYCODE_SHIFT:
                isCaps = !isCaps;
                // isCaps only sets the shifted state here; in the default branch it uppercases
                // Roman output.
                keyboard.setShifted(isCaps);
                kv.invalidateAllKeys();
                break;
            case Keyboard.KEYCODE_DONE:
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                break;
            case 188:
                // Toggle between Roman and Arabic key labels
                List<Keyboard.Key> keycodes = keyboard.getKeys();
                isRoman = !isRoman;
                for (int i = 0; i < keycodes.size()-1; i++) {
                    Keyboard.Key key = keycodes.get(i);
                    ch= (char)key.codes[0];
                    if (key.codes[0] > 0x42 && key.codes[0] < 0x7B) {
                        if(isRoman){
                            key.label = String.valueOf(ch);
                        }else{
                            key.label = String.valueOf(armal.charAt(enmal.indexOf(key.codes[0])));
                        }

                    }else{
                        if(key.codes[0] == 188){
                            if(isRoman){
                                key.label = "Ro";
                            }else{
                                key.label = "Ar";
                            }
                        }
                    }
                }
                // Redrawing updates both the labels and MyKeyboardView's hints, which compare each
                // label with its code.
                kv.invalidateAllKeys();
                break;
            default:
                String ans = getResources().getString(R.string.text_ans);
                String key = getResources().getString(R.string.text_key);
                String alif = getResources().getString(R.string.text_alif);
                String ya = getResources().getString(R.string.text_ya);
                String waw = getResources().getString(R.string.text_waw);
                String mad = getResources().getString(R.string.text_mad);
                String atas = getResources().getString(R.string.text_atas);
                String bawah = getResources().getString(R.string.text_bawah);
                String depan = getResources().getString(R.string.text_depan);
                String mati = getResources().getString(R.string.text_mati);
                String e_s = getResources().getString(R.string.text_e);
                String o_s = getResources().getString(R.string.text_o);
                String sabdu = getResources().getString(R.string.text_sabdu);
                String salif = getResources().getString(R.string.text_salif);

                // typed was taken before this uppercasing, so shift never changes the enmal lookup,
                // only the Roman output.
                if (Character.isLetter(ch) && isCaps) {
                    ch = Character.toUpperCase(ch);
                }


                String lastTwo="";
                String ss,pp;
                String out;

                // Both Roman branches give the possibly uppercased character. In mapped mode a
                // character missing from enmal passes through unchanged; otherwise the armal
                // character at its enmal index is used.
                if (isRoman) {
                    if (enmal.indexOf(typed)== -1){
                        B=String.valueOf(ch);
                    }else{
                        B = String.valueOf(ch);
                    }
                }else{
                    if (enmal.indexOf(typed)== -1){
                        B=String.valueOf(ch);
                    }else{
                        B = String.valueOf(armal.charAt(enmal.indexOf(typed)));
                    }
                }

                // Classify the typed character ("v" vowel mark, "c" consonant, "o" other)
                if (ans.indexOf(B) != -1) {
                    pp = String.valueOf(key.charAt(ans.indexOf(B)));
                } else {
                    pp = "o";
                }

                // ss is the one character before the cursor and lastTwo the last two; both drive
                // the rewrite rules below.
                ss = String.valueOf(ic.getTextBeforeCursor(1, 0));
                lastTwo = String.valueOf(ic.getTextBeforeCursor(2, 0));
                String pk;
                if (ans.indexOf(ss) != -1) {
                    pk = String.valueOf(key.charAt(ans.indexOf(ss)));
                } else {
                    pk = "o";
                }

                // Typing a consonant again right after itself plus mati folds the pair. With text
                // ending in X then mati and X typed again, mati is deleted and B becomes sabdu.
                // The consonant step below then commits sabdu followed by mati.
                if (pp.equals("c") && ss.equals(mati)) {
                    if (lastTwo.equals(B + mati)) {
                        ic.deleteSurroundingText(1, 0);
                        B = sabdu;
                    }
                }

                // For two vowel-class marks in a row where the new one differs from the one before
                // the cursor, the old one is deleted and B, still the new mark, is committed
                // below, so the new mark replaces the old.
                if (pp.equals("v") && pk.equals("v")) {
                    // Typing the same mark twice lengthens it. Atas becomes the salif resource
                    // plus alif, bawah becomes bawah plus ya, depan and o become themselves plus
                    // waw, and e becomes e plus ya. A doubled mati is removed entirely, and any
                    // other repeated mark yields an empty string, so nothing is committed. If the
                    // text already ends in alif plus atas, only the atas is deleted and the salif
                    // resource is written.
                    if (ss.equals(B)) {
                        if (B.equals(atas) && lastTwo.equals(alif + atas)) {
                            ic.deleteSurroundingText(1, 0);
                        } else {
                            if (B.equals(atas)) {
                                ic.deleteSurroundingText(1, 0);
                                salif = salif + alif;
                            } else {
                                salif = "";
                            }
                        }
                        if (B.equals(bawah)) {
                            ic.deleteSurroundingText(1, 0);
                            salif = bawah + ya;
                        }
                        if (B.equals(depan)) {
                            ic.deleteSurroundingText(1, 0);
                            salif = depan + waw;
                        }
                        if (B.equals(o_s)) {
                            ic.deleteSurroundingText(1, 0);
                            salif = o_s + waw;
                        }
                        if (B.equals(e_s)) {
                            ic.deleteSurroundingText(1, 0);
                            salif = e_s + ya;
                        }
                        if ((B.equals(mati)) && (ss.equals(mati))) {
                            ic.deleteSurroundingText(1, 0);
                            B = "";
                        } else {
                            B = salif;
                        }
                        out = B;
                    } else {
                        ic.deleteSurroundingText(1, 0);
                        out = "";
                    }
                } else {
                    out = "";
                }

                // A vowel-class mark at the start of the text, or after a character classed "o",
                // gets an alif in front; for example, atas becomes alif plus atas. Any other
                // vowel-class mark in this position leaves out empty, so B becomes empty and
                // nothing is committed.
                if (pp.equals("v") && ((pk.equals("o")) || ss.equals(""))) {
                    if (B.equals(atas)) {
                        out = alif + atas;
                    }
                    if (B.equals(bawah)) {
                        out = alif + bawah;
                    }
                    if (B.equals(depan)) {
                        out = alif + depan;
                    }
                    if (B.equals(o_s)) {
                        out = alif + o_s;
                    }if (B.equals(e_s)) {
                        out = alif + e_s;
                    }
                    B = out;
                }
                // Every consonant-class output gets mati appended, so a bare consonant X commits
                // as X followed by mati.
                if (pp.equals("c")) {
                    B = B + mati;
                }if(!(B.equals(""))){
                    ic.commitText(B, 1);
                }
                break;
        }
    }

    @Override
    public void onText(CharSequence charSequence) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }

    /**
     * Code 10 shares the return sound with KEYCODE_DONE; every code not listed plays the standard
     * key sound.
     */
    private void playClick(int Keycode) {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);

        switch (Keycode) {
            case 32:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
                break;
            case Keyboard.KEYCODE_DONE:
            case 10:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
                break;
            case Keyboard.KEYCODE_DELETE:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
                break;
            default:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
        }
    }

    void changekey(int position){
    }


}
