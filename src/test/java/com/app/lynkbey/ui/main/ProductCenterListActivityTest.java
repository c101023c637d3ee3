/*
 * Opens the product centre from the user centre, waits for its three products and pulls to
 * refresh, expecting still three rather than a doubled list. It then follows the second product's
 * read-more link and checks the detail screen's name, date and introduction.
 */
package com.app.lynkbey.ui.main;

import static com.app.lynkbey.Stage.at;
import static com.app.lynkbey.Stage.pull;
import static com.app.lynkbey.Stage.text;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;

import com.app.lynkbey.R;
import com.app.lynkbey.Stage;
import com.app.lynkbey.ui.setting.UsercenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductCenterListActivityTest {

    @Before
    public void setUp() throws Exception {
        Stage.up();
    }

    @Test
    public void listsTheProductsAndOpensOnesDetail() throws Exception {
        Stage.signIn();
        UsercenterActivity centre = Robolectric.buildActivity(UsercenterActivity.class).setup().get();
        ProductCenterListActivity products = Stage.next(centre, R.id.product_center_layout);
        RecyclerView list = products.findViewById(R.id.recycleview);
        Stage.await(() -> list.getAdapter().getItemCount() == 3);
        pull(products, R.id.refreshview);
        // A refresh replaces the rows; an appended page would give six here.
        assertEquals(3, list.getAdapter().getItemCount());

        // The read-more link inside row 1, the second product, is what opens the detail.
        Stage.tap(at(list, 1).findViewById(R.id.read_more_tv));
        ProductCenterDetailActivity detail = Stage.next(products);
        assertEquals("NW-200", text(detail, R.id.message_name_tv));
        assertEquals("2019-06-15", text(detail, R.id.message_date_tv));
        assertEquals("Sweeps and mops in one run, water tank with three flow levels.", text(detail, R.id.introduction_text_tv));
    }
}
