// Small working replacement for support-v13's FragmentPagerAdapter (support-v13 is not served by
// any package registry). It pages android.app fragments over support-v4's PagerAdapter: each page's
// fragment is added to the pager once, detached when its page goes and attached again when it
// comes back.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
	private final FragmentManager fm;
	private FragmentTransaction transaction;

	public FragmentPagerAdapter(FragmentManager fm) {
		this.fm = fm;
	}

	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (transaction == null)
			transaction = fm.beginTransaction();
		// Runs on every instantiation here, whereas support-v13 reuses a fragment it finds by its
		// tag.
		Fragment fragment = getItem(position);
		if (fragment.isDetached())
			transaction.attach(fragment);
		else
			transaction.add(container.getId(), fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (transaction == null)
			transaction = fm.beginTransaction();
		transaction.detach((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			transaction.commitAllowingStateLoss();
			transaction = null;
			fm.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
