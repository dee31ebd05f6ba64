/*
 * Hosts the alarm list screen. It builds the RecyclerView and its adapter from a database
 * snapshot, then keeps the list current through a CursorLoader on the alarm content URI, whose
 * onLoadFinished swaps in a fresh list and refreshes the next-alarm text. The floating menu
 * buttons add one-time or recurring alarms, and swipes delete through AlarmSwipeCallback, which
 * calls back into updateNextAlarm. Options-menu choices go through an interstitial ad when one is
 * loaded: the chosen item id is stored in mMenuItemChosen, and the matching activity starts after
 * the ad closes. onResume and the loader callbacks rely on onCreateView having run, since they
 * dereference the adapter and the view with !!.
 */
package fish.philwants.gedup.fragments

import android.content.Intent
import android.database.Cursor
import android.databinding.DataBindingUtil
import android.databinding.Observable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.LoaderManager
import android.support.v4.content.CursorLoader
import android.support.v4.content.Loader
import android.support.v7.preference.PreferenceManager
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.helper.ItemTouchHelper
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.github.clans.fab.FloatingActionButton
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

import fish.philwants.gedup.AlarmRecyclerAdapter
import fish.philwants.gedup.AppRaterDialog
import fish.philwants.gedup.GedupAlarmManager
import fish.philwants.gedup.Helper
import fish.philwants.gedup.R
import fish.philwants.gedup.WidgetHelper
import fish.philwants.gedup.activities.AboutActivity
import fish.philwants.gedup.activities.AlarmAlertActivity
import fish.philwants.gedup.activities.SettingsActivity
import fish.philwants.gedup.data.AlarmCursorWrapper
import fish.philwants.gedup.data.AlarmDbWrapper
import fish.philwants.gedup.data.AlarmProviderWrapper
import fish.philwants.gedup.data.AlarmSeries
import fish.philwants.gedup.data.ProviderContract
import fish.philwants.gedup.databinding.FragmentAlarmListOutlineBinding

import java.util.UUID

import org.joda.time.DateTime

class AlarmListFragment : Fragment(), LoaderManager.LoaderCallbacks<Cursor> {

    private val TAG= AlarmListFragment::class.java.simpleName
    /**
     * Created in onCreate and reloaded after every close, so a later menu tap can show it.
     */
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Holds the item id saved when an ad is shown; onAdClosed reads it back to pick the activity.
     * It stays 0 until the first such tap.
     */
    private var mMenuItemChosen: Int = 0
    /**
     * Set in onCreateView; onResume and onLoadFinished dereference it with !!, so both need that
     * to have happened first.
     */
    private var mAlarmRecyclerAdapter: AlarmRecyclerAdapter? = null

    override fun onResume() {
        super.onResume()
        mAlarmRecyclerAdapter!!.deleteOldOneTimeAlarms()
        updateNextAlarmText() // Can use this now that we've got a view
    }

    override fun onPause() {
        super.onPause()
        // Widgets are refreshed each time the screen leaves the foreground.
        WidgetHelper.updateWidgets(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        MobileAds.initialize(activity, activity.getString(R.string.admob_app_id))

        setHasOptionsMenu(true)

        // With readAgain set to false, the XML defaults are written only once, so values the user
        // has changed are kept.
        PreferenceManager.setDefaultValues(activity.applicationContext, R.xml.preferences, false)

        //Make sure the interstitial ads are ready to go
        mInterstitialAd = InterstitialAd(activity)
        mInterstitialAd!!.setAdUnitId(getString(R.string.interstitial_ad_unit_id_setting))
        mInterstitialAd!!.loadAd(AdRequest.Builder().build())
        // On close, the next ad is requested at once and then the deferred menu action runs; the
        // activity check skips the action if the fragment was detached in the meantime.
        mInterstitialAd!!.setAdListener(object : AdListener() {
            override fun onAdClosed() {
                mInterstitialAd!!.loadAd(AdRequest.Builder().build())
                if (activity != null) {
                    val intent = menuItemToIntent(mMenuItemChosen)
                    if (intent != null) {
                        startActivity(intent)
                    }
                }
            }
        })

        //Start the cursor to pick up any data changes in the db
        loaderManager.initLoader(0, null, this)

        //You've launched the app, so now you can be annoyed by the rate app dialog
        AppRaterDialog.app_launched(activity)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val binding = DataBindingUtil.inflate<FragmentAlarmListOutlineBinding>(inflater, R.layout.fragment_alarm_list_outline, container, false)

        val alarmsRecyclerView = binding.included.alarmsRecyclerView
        alarmsRecyclerView.layoutManager = LinearLayoutManager(activity)

        // The first contents come straight from the database; onLoadFinished later replaces them
        // through swap.
        val alarms = AlarmDbWrapper.get(activity).getAlarmSeriesList()
        // Handed to the adapter; any property change reported to this callback re-runs
        // updateNextAlarm.
        val callback = AlarmHeaderChangeListener()
        mAlarmRecyclerAdapter = AlarmRecyclerAdapter(alarms, activity, callback)
        binding.included.alarmsRecyclerView.adapter = mAlarmRecyclerAdapter

        binding.included.fab.findViewById<FloatingActionButton>(R.id.fab_new_one_time)
                .setOnClickListener(
                        { _ ->
                            val dt = DateTime.now().plusHours(1)
                            // A one-time alarm is set one hour from now, so a tap at 08:15 gives
                            // 09:15, stored as epoch millis.
                            val alarm = AlarmSeries(UUID.randomUUID(), dt.millis)
                            AlarmProviderWrapper.add(activity, alarm)
                            binding.included.fab.close(true)
                        }
                )

        binding.included.fab.findViewById<FloatingActionButton>(R.id.fab_new_recurring)
                .setOnClickListener(
                        { _ ->
                            val alarm = AlarmSeries()
                            // A recurring alarm starts from the AlarmSeries defaults and, like the
                            // one-time case, is added through the provider rather than directly to
                            // the adapter.
                            AlarmProviderWrapper.add(activity, alarm)
                            binding.included.fab.close(true)
                        }
                )

        binding.included.appbarlayout.addOnOffsetChangedListener(AlarmAppBarOffsetListener(binding))

        val adRequest = AdRequest.Builder().build()
        binding.adView.loadAd(adRequest)

        val divider = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        try {
            divider.setDrawable(activity.getDrawable(R.drawable.divider))
        } catch (e: Throwable) {
            // Not a biggie if you just don't get a divider. Hopefully.
        }
        binding.included.alarmsRecyclerView.addItemDecoration(divider)

        // A dragDirs value of 0 turns off drag reordering, so rows can only be swiped, either left
        // or right.
        val swipeToDismiss = AlarmSwipeCallback(this, binding, 0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
        val swipeToDismissThing = ItemTouchHelper(swipeToDismiss)
        swipeToDismissThing.attachToRecyclerView(binding.included.alarmsRecyclerView)


        return binding.root
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //We only need to do this after the view has been created and views are available
        updateNextAlarm()
    }

    /**
     * Refreshes the header text first, then passes the activity to
     * GedupAlarmManager.getAndSetMainAlarm. It is called after view creation, loads, swipes and
     * header changes.
     */
    fun updateNextAlarm() {
        updateNextAlarmText()
        GedupAlarmManager.getAndSetMainAlarm(activity)
    }
    
    /**
     * Both labels come from the same nextAlarm() result, so they describe the same alarm. view!!
     * throws if no view exists yet or if it has been destroyed.
     */
    fun updateNextAlarmText(){
        val nextAlarm = AlarmDbWrapper.get(activity).nextAlarm()
        val nextAlarmView = view!!.findViewById<TextView>(R.id.textview_next_alarm)
        nextAlarmView.text = Helper.nextAlarmString(activity, nextAlarm)
        val timeRemainingView = view!!.findViewById<TextView>(R.id.textview_time_remaining)
        timeRemainingView.text = Helper.timeRemainingString(activity, nextAlarm)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater!!.inflate(R.menu.fragment_alarm_list, menu)
    }

    /**
     * Maps the three menu ids to their activities. Any other id, or a detached fragment, yields
     * null, and the callers then start nothing.
     */
    fun menuItemToIntent(menuItemId: Int): Intent? {
        var intent:Intent? = null
        if (activity != null) {
            when (menuItemId) {
                R.id.menu_about -> intent = AboutActivity.newIntent(activity)
                R.id.settings -> intent = SettingsActivity.newIntent(activity)
                R.id.test_alarm -> intent = AlarmAlertActivity.newIntent(activity)
            }
        }
        return intent
    }

    /**
     * Returns true for every item, including ids that menuItemToIntent does not know, so the event
     * is always reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        //Hold off for the interstitial to load if one is ready
        if (mInterstitialAd!!.isLoaded) {
            // The launch is deferred: onAdClosed reads this id back once the user dismisses the
            // ad.
            mMenuItemChosen = item!!.itemId
            mInterstitialAd!!.show()
        } else {
            //Otherwise go to the Activity
            val intent = menuItemToIntent(item!!.itemId)
            if (intent != null) {
                startActivity(intent)
            }
        }
        return true
    }

    inner class AlarmHeaderChangeListener: Observable.OnPropertyChangedCallback(){
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            updateNextAlarm()
        }
    }

    /**
     * Loader 0 passes null projection, selection and sort order, so it gets all columns of every
     * row the provider returns for the URI, in the provider's default order.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val uri = ProviderContract.ALARM_CONTENT_URI;
        val cLoader = CursorLoader(activity, uri, null, null, null, null)
        return cLoader
    }

    override fun onLoaderReset(loader: Loader<Cursor>?) {
        Log.i("[+] Alex", "onLoaderReset")
    }

    /**
     * The cursor stays owned by the loader and is not closed here.
     */
    override fun onLoadFinished(loader: Loader<Cursor>?, data: Cursor?) {
        Log.i("[+] Alex", "onLoadFinished")
        val cursor = AlarmCursorWrapper(data)

        val alarms = ArrayList<AlarmSeries>()
        // On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop never
        // runs and swap receives an empty list.
        cursor.moveToFirst()
        while( !cursor.isAfterLast() ){
            alarms.add(cursor.getAlarm())
            cursor.moveToNext()
        }

        Log.i("[+] Alex", "Found ${alarms.size} alarms")

        // The header text and the main alarm are refreshed before the list is swapped.
        updateNextAlarm()

        mAlarmRecyclerAdapter!!.swap(alarms)
    }

}
