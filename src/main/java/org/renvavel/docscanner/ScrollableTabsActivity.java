/*
 * Fills a ViewPager with six tab fragments, one per Office file type, and links it to the
 * TabLayout so that each tab's title comes from getPageTitle. Before that, it sets two static
 * fields of other classes: ScanActivity.mProgressDialog, bound to this activity, and
 * PdfSelectActivity.imageListSize, taken from the "imageListSize" extra and 0 when that extra is
 * absent.
 */
package org.renvavel.docscanner;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.scanlibrary.ScanActivity;
import com.ytlcomms.ussp.utils.widget.CustomProgressDialog;

import garbedor.document.scanner.converter.R;

import java.util.ArrayList;
import java.util.List;

import org.renvavel.docscanner.fragments.FiveFragment;
import org.renvavel.docscanner.fragments.FourFragment;
import org.renvavel.docscanner.fragments.OneFragment;
import org.renvavel.docscanner.fragments.SixFragment;
import org.renvavel.docscanner.fragments.ThreeFragment;
import org.renvavel.docscanner.fragments.TwoFragment;
import org.renvavel.docscanner.pdfExtract.PdfSelectActivity;

/**
 * Tabs of the Office documents found on the phone storage (XLS, DOCX, PPTX, DOC, XLSX, PPT).
 * The tab fragments read "isFromDocumentActivity" and "imageListSize" from this activity's intent.
 */
public class ScrollableTabsActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrollable_tabs);

        ScanActivity.mProgressDialog = new CustomProgressDialog(this);
        PdfSelectActivity.imageListSize = getIntent().getIntExtra("imageListSize", 0);

        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // The "selectContent" extra is a tab index in the order the tabs are added: 0 XLS, 1 DOCX,
        // 2 PPTX, 3 DOC, 4 XLSX, 5 PPT. So 3 opens the DOC tab, and an absent extra opens XLS.
        viewPager.setCurrentItem(getIntent().getIntExtra("selectContent", 0));
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new OneFragment(), "XLS");
        adapter.addFragment(new TwoFragment(), "DOCX");
        adapter.addFragment(new ThreeFragment(), "PPTX");
        adapter.addFragment(new FourFragment(), "DOC");
        adapter.addFragment(new FiveFragment(), "XLSX");
        adapter.addFragment(new SixFragment(), "PPT");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists that only addFragment grows, so an index
     * means the same page in both.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * FragmentPagerAdapter calls this only for positions whose fragment the manager does not
         * already hold, so after recreation the pages on screen may be restored instances rather
         * than those created in setupViewPager.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
