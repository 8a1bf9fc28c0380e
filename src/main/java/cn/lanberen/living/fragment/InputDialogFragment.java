package cn.lanberen.living.fragment;

import cn.lanberen.lib.fragment.DefaultInputDialogFragment;

/**
 * The app's one-line input dialog: a title, a hint and two buttons.
 */
public class InputDialogFragment extends DefaultInputDialogFragment {

    public void setText(String title, String hint, String leftButtonText, String rightButtonText) {
        setText(title, hint, 1, leftButtonText, rightButtonText);
    }
}
