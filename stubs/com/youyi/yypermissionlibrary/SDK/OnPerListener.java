// Stand-in for the maker's yypermissionlibrary (not served): permission check answer.
package com.youyi.yypermissionlibrary.SDK;

public interface OnPerListener {
    void result(boolean granted, String msg);
}
