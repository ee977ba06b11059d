// Stand-in for the maker's yyviewsdklibrary (not served): popup pick callback.
package com.youyi.yyviewsdklibrary.Dialog.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
