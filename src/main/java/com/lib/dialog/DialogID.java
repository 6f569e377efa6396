package com.lib.dialog;

/**
 * Button codes Dialog passes to its listener, and the two listener forms its callers use. Both
 * listeners are a Dialog.onClickCustomButton that hands the code on under another name.
 */
public interface DialogID {
    int BTN_CANCEL = 1;
    int BTN_OK = 2;

    interface OnDialogOKListener extends Dialog.onClickCustomButton {
        void onOK(int nBtnID);

        @Override
        default void onClickButton(int which) {
            onOK(which);
        }
    }

    interface ResultListener extends Dialog.onClickCustomButton {
        void onResult(int result);

        @Override
        default void onClickButton(int which) {
            onResult(which);
        }
    }
}
