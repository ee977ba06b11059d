// Stand-in for the maker's yyviewsdklibrary (not served): input dialog confirm callback.
package com.youyi.yyviewsdklibrary.Dialog.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}
