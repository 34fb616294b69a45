/*
 * Gives the Manager's view pager two pages, each built by class name through Fragment.instantiate
 * with no arguments. It titles them from the manager_menu array, upper-cased with Locale.ROOT so
 * the device language does not change the letters. The page position indexes both arrays, so
 * manager_menu needs at least two entries.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.projectlense.bootmenu.manager.Manager;
import com.projectlense.bootmenu.manager.R;

import java.util.Locale;

public class ManagerPagerAdapter extends FragmentPagerAdapter {
	
	String[] fragmentClassNames = new String[] {
			SystemFragment.class.getName(), 
			SecondPageFragment.class.getName() };
	
	String[] titles;
	
	final Manager manager;
	
	public ManagerPagerAdapter(Manager manager) {
		super(manager.fragmentManager);
		
		this.manager = manager;
		
		titles = manager.getResources().getStringArray(R.array.manager_menu);
	}

	@Override
	public Fragment getItem(int position) {
		return Fragment.instantiate(Manager.tools.context, fragmentClassNames[position], null);
	}

	@Override
	public int getCount() {
		return fragmentClassNames.length;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position].toUpperCase(Locale.ROOT);
	}

}
