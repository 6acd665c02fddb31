package com.talmedor.notbag.home;

import com.talmedor.notbag.NotBagFragment;

/**
 * Base of the featured pager's pages; HomeFragment builds one subclass per featured item type
 * (only FeaturedBagDesignFragment so far), each taking its item from the arguments, and this
 * base, an empty page, for the other types.
 */
public class FeaturedItemFragment extends NotBagFragment {
}
