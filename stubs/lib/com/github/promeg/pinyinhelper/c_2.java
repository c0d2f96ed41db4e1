// Stand-in for the app's pinyin helper (com.github.promeg.pinyinhelper.c_2, obfuscated): a product made searchable,
// with b = its name, c = the name's pinyin, d = the product.
package com.github.promeg.pinyinhelper;

import com.calsalio.bind.bean.device.DevProductBean;

public class c_2 {
    public final String b;
    public final PinyinSpelling c;
    public final DevProductBean d;

    public c_2(String name, PinyinSpelling spelling, DevProductBean product) {
        this.b = name;
        this.c = spelling;
        this.d = product;
    }
}
