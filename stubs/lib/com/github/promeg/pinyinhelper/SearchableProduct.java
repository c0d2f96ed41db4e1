// Stand-in for the app's pinyin helper (com.github.promeg.pinyinhelper): a product made searchable, with its name,
// the name's pinyin, and the product.
package com.github.promeg.pinyinhelper;

import com.calsalio.bind.bean.device.DevProductBean;

public class SearchableProduct {
    public final String name;
    public final PinyinSpelling pinyin;
    public final DevProductBean product;

    public SearchableProduct(String name, PinyinSpelling spelling, DevProductBean product) {
        this.name = name;
        this.pinyin = spelling;
        this.product = product;
    }
}
