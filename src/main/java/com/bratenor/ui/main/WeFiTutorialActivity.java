/*
 * Shows a swipeable tutorial in a ViewPager. onCreate gives the adapter one text per page and one
 * image path per page, using a custom image path where one exists and a default resource name
 * otherwise. It then wires the page-number label, the left and right arrows, a touch area below
 * the pager that drives it through fake drags and flings, and a skip/done label that finishes the
 * activity. The arrow clicks, the fling handler and the page-change listener all share
 * m_currentPage, so each one keeps it in step with the pager. onDestroy clears the image on every
 * page through the adapter.
 */
package com.bratenor.ui.main;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenor.custom.ui.GifImageView;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.ui.base.WeFiBaseActivity;
import com.bratenor.ui.base.util.CustomImages;

public class WeFiTutorialActivity extends WeFiBaseActivity
{
	/**
	 * Index of the page being shown. Arrows and flings move it by one before calling
	 * setCurrentItem, and onPageSelected overwrites it with the page the pager actually selected.
	 */
	private int m_currentPage = 0;
	/**
	 * Read from the launch intent and true when the extra is absent. The home screen's tutorial
	 * menu item passes false, so the skip click finishes without a toast.
	 */
	private boolean m_showToast;

	//-------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			setContentView(R.layout.tutorial_layout);

			ViewPager tutorialViewPager = (ViewPager)findViewById(R.id.tutorialViewPager);
			String[] pagesText = getResources().getStringArray(R.array.tutorialTexts);
			// The adapter reads paths by page index, so this array must have at least as many
			// entries as pagesText.
			String[] pagesImagePath = getPagesImagePath();

			tutorialViewPager.setAdapter(new TutorialViewPagerAdapter(pagesText, pagesImagePath));

			// Also sets the label to page 1 of pagesNum before any page has been selected.
			setOnPageChangeListener(tutorialViewPager, pagesText.length);
			setOnArrowsClickListener(tutorialViewPager);
			setOnBottomPageTouchListener(tutorialViewPager);
			setOnSkipClickListener();

			// After recreation the left arrow is shown at once, because onPageSelected would only
			// reveal it on a later move to page 1.
			if (savedInstanceState != null)
			{
				findViewById(R.id.tutorialPageNumberLeftArrow).setVisibility(View.VISIBLE);
			}

			m_showToast = getIntent().getBooleanExtra("showToast", true);
		}
		catch (Throwable e)
		{
			// A failure partway through is reported, and the activity stays open with only the
			// parts built so far.
			ErrorReportsMngr.errorReport(e);
		}
	}

	//-------------------------------------------------------------------------------
	/**
	 * Clears the images of all tutorial pages before the activity is destroyed.
	 */
	@Override
	protected void onDestroy()
	{
		try
		{
			// If onCreate failed before the adapter was set, this cast throws. The throw is
			// reported, and super.onDestroy still runs.
			ViewPager tutorialViewPager = (ViewPager)findViewById(R.id.tutorialViewPager);

			((TutorialViewPagerAdapter)tutorialViewPager.getAdapter()).setEmptyImages();
		}
		catch (Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}

		super.onDestroy();
	}

	//-------------------------------------------------------------------------------
	@Override
	public WeFiActivityType getActivityType()
	{
		return WeFiActivityType.TUTORIAL_ACTIVITY;
	}

	//-------------------------------------------------------------------------------
	private String[] getPagesImagePath()
	{
		// Requests custom images for seven pages in one call. A null entry means that page has no
		// custom image.
		String[] customImagesFilePath = CustomImages.getImagePath(CustomImages.Image.TUTORIAL_PAGE_1, CustomImages.Image.TUTORIAL_PAGE_2,
																  CustomImages.Image.TUTORIAL_PAGE_3, CustomImages.Image.TUTORIAL_PAGE_4,
																  CustomImages.Image.TUTORIAL_PAGE_5, CustomImages.Image.TUTORIAL_PAGE_6,
																  CustomImages.Image.TUTORIAL_PAGE_7);

		// Default names are indexed by the same i, so this array needs at least seven entries.
		String[] defaultImagesFileName = getResources().getStringArray(R.array.tutorialImagesFileName);
		String[] imagesPath = new String[customImagesFilePath.length];

		for (int i = 0 ; i < customImagesFilePath.length ; i++)
		{
			if (customImagesFilePath[i] != null)
			{
				imagesPath[i] = customImagesFilePath[i]; // A custom image exists for this tutorial page.
			}
			else
			{
				// For example, a null custom path and a default name n give "/android_res/" + n.
				imagesPath[i] = "/android_res/" + defaultImagesFileName[i]; // No custom image exists for this tutorial page.
			}
		}

		return imagesPath;
	}

	//-------------------------------------------------------------------------------
	private void setOnPageChangeListener(final ViewPager tutorialPager, final int pagesNum)
	{
		final TextView pageNumberTextView = (TextView)findViewById(R.id.tutorialPageNumberTextView);
		// The format takes the 1-based current page and the total. For 7 pages the first label is
		// built from 1 and 7.
		String pageString = String.format(getResources().getString(R.string.tutorialPageNumber), 1, pagesNum);
		pageNumberTextView.setText(pageString);

		LOG.i("WeFiTutorialActivity.setOnPageChangeListener - pagesNum=", pagesNum);

		tutorialPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page)
			{
				// Swipes update the shared index too, so the next arrow click steps from the page
				// that is actually shown.
				m_currentPage = page;

				String pageString = String.format(getResources().getString(R.string.tutorialPageNumber), page + 1, pagesNum);
				pageNumberTextView.setText(pageString);

				// With 7 pages, selecting page 6 hides the right arrow and turns skip into done.
				// Moving back to page 5 shows the arrow again and restores the skip text.
				if (page == pagesNum - 1)
				{
					findViewById(R.id.tutorialPageNumberRightArrow).setVisibility(View.INVISIBLE);
					((TextView)findViewById(R.id.skipTextView)).setText(R.string.tutorialDoneString);
				}

				if (page == pagesNum - 2)
				{
					findViewById(R.id.tutorialPageNumberRightArrow).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.skipTextView)).setText(R.string.tutorialSkipString);
				}

				// The left arrow appears when moving from page 0 to page 1 and hides again on page
				// 0.
				if (page == 1)
				{
					findViewById(R.id.tutorialPageNumberLeftArrow).setVisibility(View.VISIBLE);
				}

				if (page == 0)
				{
					findViewById(R.id.tutorialPageNumberLeftArrow).setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		});
	}

	//-------------------------------------------------------------------------------
	private void setOnArrowsClickListener(final ViewPager tutorialPager)
	{
		findViewById(R.id.tutorialPageNumberLeftArrow).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Moves the shared index first. The pager's onPageSelected then updates the label
				// and the arrows.
				m_currentPage--;
				tutorialPager.setCurrentItem(m_currentPage);
			}
		});

		findViewById(R.id.tutorialPageNumberRightArrow).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				m_currentPage++;
				tutorialPager.setCurrentItem(m_currentPage);
			}
		});
	}

	//-------------------------------------------------------------------------------
	private void setOnBottomPageTouchListener(final ViewPager tutorialPager)
	{
		// Turns gestures on the bottom area into pager movement. Scrolls become fake drags, and a
		// fling ends the drag and moves one page in the fling's direction.
		final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				tutorialPager.endFakeDrag();

				// A positive velocityX is a rightward fling, which goes back one page. Any other
				// fling goes forward one page.
				if (velocityX > 0)
				{
					m_currentPage--;
					tutorialPager.setCurrentItem(m_currentPage);
				}
				else
				{
					m_currentPage++;
					tutorialPager.setCurrentItem(m_currentPage);
				}

				// The pager clamps the index at either end, so take back the page it really holds.
				m_currentPage = tutorialPager.getCurrentItem();

				return super.onFling(e1, e2, velocityX, velocityY);
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				// Drags only when beginFakeDrag succeeds. distanceX is the reverse of the finger's
				// movement, so negating it moves the pages along with the finger.
				if (tutorialPager.beginFakeDrag())
				{
					tutorialPager.fakeDragBy(-distanceX);
				}

				return super.onScroll(e1, e2, distanceX, distanceY);
			}

		});

		findViewById(R.id.bottomTutorialLayout).setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Every event goes to the detector first. On lift, any fake drag still running is
				// ended so the pager can settle when no fling occurred.
				gestureDetector.onTouchEvent(event);

				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (tutorialPager.isFakeDragging())
					{
						tutorialPager.endFakeDrag();
					}
				}

				// Consumes every touch on this area so the detector sees the whole gesture,
				// starting from the down event.
				return true;
			}

		});
	}

	//-------------------------------------------------------------------------------
	private void setOnSkipClickListener()
	{
		findViewById(R.id.skipTextView).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Shows the toast only when the intent did not set showToast to false.
				if (m_showToast)
				{
					Toast.makeText(getApplicationContext(), R.string.tutorialChooseAboutToast, Toast.LENGTH_LONG).show();
				}

				finish();
			}
		});
	}

	//------------------------------------------------------------------			
	private class TutorialViewPagerAdapter extends PagerAdapter
	{
		/**
		 * One page view per text, inflated in the constructor and kept for the adapter's lifetime.
		 * instantiateItem attaches these same views instead of inflating new ones.
		 */
		private LinearLayout[] m_tutorialPages;

		//-------------------------------------------------------------------------------
		public TutorialViewPagerAdapter(String[] pageText, String[] pageImageFileName)
		{
			// The page count comes from the texts, and the image paths are read with the same
			// index.
			m_tutorialPages = new LinearLayout[pageText.length];

			for (int i = 0 ; i < pageText.length ; i++)
			{
				m_tutorialPages[i] = (LinearLayout)LayoutInflater.from(WeFiTutorialActivity.this).inflate(R.layout.tutorial_page_layout, null);

				GifImageView gifImageView = (GifImageView)m_tutorialPages[i].findViewById(R.id.tutorialGifImageView);
				gifImageView.setImage(pageImageFileName[i]);

				((TextView)m_tutorialPages[i].findViewById(R.id.tutorialTextView)).setText(pageText[i]);
			}
		}

		//-------------------------------------------------------------------------------
		@Override
		public void destroyItem(ViewGroup view, int position, Object object)
		{
			((ViewPager)view).removeView((View)object);
		}

		//-------------------------------------------------------------------------------
		@Override
		public int getCount()
		{
			return m_tutorialPages.length;
		}

		//-------------------------------------------------------------------------------
		@Override
		public Object instantiateItem(ViewGroup view, int position)
		{
			LOG.d("TutorialViewPagerAdapter.instantiateItem - position = ", position);

			((ViewPager)view).addView(m_tutorialPages[position]);

			// The page view itself is returned as the key, so isViewFromObject can match it by
			// identity.
			return m_tutorialPages[position];
		}

		//-------------------------------------------------------------------------------
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		//-------------------------------------------------------------------------------
		/**
		 * Called each time the primary page is set.
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object)
		{
			LOG.d("TutorialViewPagerAdapter.setPrimaryItem - position = ", position);

			super.setPrimaryItem(container, position, object);
		}

		//-------------------------------------------------------------------------------
		@Override
		public void finishUpdate(ViewGroup container)
		{
			// Reapplies the full-screen window flag after every pager update. super.finishUpdate
			// is not called here.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		//-------------------------------------------------------------------------------
		/**
		 * Sets an empty image on every tutorial page.
		 */
		private void setEmptyImages()
		{
			// Covers every page built in the constructor, including pages not currently attached
			// to the pager.
			for (LinearLayout page : m_tutorialPages)
			{
			    GifImageView gifImageView = (GifImageView)page.findViewById(R.id.tutorialGifImageView);
			    gifImageView.setImage("");
			}
		}
	}
}
