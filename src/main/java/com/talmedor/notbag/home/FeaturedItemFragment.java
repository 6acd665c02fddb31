package com.talmedor.notbag.home;

import com.talmedor.notbag.NotBagFragment;

/**
 * Base of the featured pager's pages; HomeFragment builds one subclass per featured item type
 * (only FeaturedBagDesignFragment so far), each taking its item from the arguments.
 */
public class FeaturedItemFragment extends NotBagFragment {
}
