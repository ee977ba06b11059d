// Stand-in for the maker's yyviewsdklibrary (not served): signature names.
package com.youyi.yyviewsdklibrary;

public enum SignEnum {
    alvenor
}
