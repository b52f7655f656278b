/*
 * Lists files from the app's private files directory so one can be picked, and returns the chosen
 * path to the caller. refreshFilesList fills the shared Files list through
 * ExtensionFilenameFilter, drops hidden files, sorts with FileComparator and tells
 * FilePickerListAdapter to redraw. Tapping a directory makes it the current directory and lists it
 * again. Tapping a file ends the activity with RESULT_OK and an intent carrying the path, a
 * timestamp, and the ticket and question ids it was started with.
 */
package com.welmeto.upsrmdsm;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FilePicker extends ListActivity
{
	/**
	 * Key for the chosen file's absolute path in the result intent.
	 */
	public final static String EXTRA_FILE_PATH = "File_Path";
	public final static String EXTRA_SHOW_HIDDEN_FILES = "show_hidden_files";
	public final static String EXTRA_ACCEPTED_FILE_EXTENSIONS = "accepted_file_extensions";
	private final static String DEFAULT_INITIAL_DIRECTORY = "/";
	protected ArrayList<File> Files;
	protected FilePickerListAdapter Adapter;
	protected File Directory;
	protected boolean ShowHiddenFiles = false;
	protected String[] acceptedFileExtensions;
	String l_strTicketID = "";
	String l_strQuestionID = "";


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final Bundle extras = getIntent().getExtras();

		try
		{
			if (extras != null)
			{
				if (extras != null)
				{
					l_strTicketID = extras.getString("p_TicketId");
					l_strQuestionID = extras.getString("p_QuestionId");
				}
			}
			LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View emptyView = inflator.inflate(R.layout.empty_view, null);

			((ViewGroup) getListView().getParent()).addView(emptyView);
			getListView().setEmptyView(emptyView);

			// Browsing starts in the app's own files directory.
			Directory = new File(String.valueOf(getApplicationContext().getFilesDir()));

			this.Files = new ArrayList<File>();
			// The adapter holds this same list, so refilling Files and calling
			// notifyDataSetChanged updates the screen.
			this.Adapter = new FilePickerListAdapter(this,this.Files);
			this.setListAdapter(this.Adapter);
			// An empty array makes the filter accept every file.
			this.acceptedFileExtensions = new String[0];
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume()
	{
		// Lists the files again on each return to the screen, so files added in the meantime
		// appear.
		refreshFilesList();
		super.onResume();
	}

	protected void refreshFilesList()
	{
		try
		{
			//Clear the files ArrayList
			this.Files.clear();
			FilenameFilter filter = new ExtensionFilenameFilter(this.acceptedFileExtensions);
			//Get the files in the directory
			File[] files = this.Directory.listFiles(filter);
			if (files != null && files.length > 0)
			{
				for (File f : files)
				{
					// ShowHiddenFiles is false unless changed, so hidden entries are skipped.
					if (f.isHidden() && !this.ShowHiddenFiles)
					{
						continue; //Don't add the file
					}
					//Add the file to the list
					this.Files.add(f);
				}
				Collections.sort(this.Files, new FileComparator());
			}
			this.Adapter.notifyDataSetChanged();

		} catch (Exception e)
		{
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		try
		{
			File clickedFile = (File) l.getItemAtPosition(position);
			if (clickedFile.isFile())
			{
				// The time the file was picked, in yyyy-MM-dd HH:mm:ss form.
				String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
				Intent intent = new Intent();
				intent.putExtra(EXTRA_FILE_PATH,clickedFile.getAbsolutePath());
				// The ids from the starting intent are sent back, so the caller can match the file
				// to its ticket and question.
				intent.putExtra("p_TicketId",l_strTicketID);
				intent.putExtra("File_DateTime",timeStamp);
				intent.putExtra("p_QuestionId", l_strQuestionID);
				setResult(RESULT_OK, intent);
				finish();
			} else
			{
				//Set the clicked file as the base directory for the list
				this.Directory = clickedFile;
				//This directory has changed, refresh the list
				this.refreshFilesList();
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onListItemClick(l, v, position, id);
	}

	private class ExtensionFilenameFilter implements FilenameFilter
	{
		private String[] Extensions;

		public ExtensionFilenameFilter(String[] extensions)
		{
			super();
			Extensions = extensions;
		}

		@Override
		public boolean accept(File dir, String filename)
		{
			if (new File(dir, filename).isDirectory())
			{
				// Accept all directory names
				return true;
			}

			if (Extensions != null && Extensions.length > 0)
			{
				for (int i = 0; i < Extensions.length; i++)
				{
					// A plain suffix test, so "jpg" matches both "a.jpg" and "ajpg", and case
					// matters.
					if (filename.endsWith(Extensions[i]))
					{
						// The filename ends with the extension
						return true;
					}
				}
				// The filename did not match any of the extensions
				return false;
			}
			// No extensions has been set. Accept all file extensions.
			return true;
		}
	}

	private class FileComparator implements Comparator<File>
	{
		@Override
		public int compare(File f1, File f2)
		{
			if (f1 == f2)
			{
				return 0;
			}
			// An error in the type checks falls through to name order.
			try
			{
				// A directory "z" sorts before a file "a.txt"; the two files "B.png" and "a.png"
				// sort as a.png then B.png, since case is ignored.
				if (f1.isDirectory() && f2.isFile())
				{
					// Show directories above files
					return -1;
				}
				if (f1.isFile() && f2.isDirectory())
				{
					// Show files below directories
					return 1;
				}

			} catch (Exception e)
			{
				e.printStackTrace();
			}
			// Sort alphabetically by name
			return f1.getName().compareToIgnoreCase(f2.getName());
		}
	}

	private class FilePickerListAdapter extends ArrayAdapter<File>
	{
		private List<File> mObjects;

		public FilePickerListAdapter(Context context, List<File> objects)
		{
			super(context, R.layout.list_itemfile, android.R.id.text1, objects);
			mObjects = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Create a new view for the item in the list
			View view = null;
			try
			{
				if (convertView == null)
				{
					LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// A new row is inflated only when no recycled view is supplied.
					view = layoutInflater.inflate(R.layout.list_itemfile, parent, false);
				} else
				{
					view = convertView;
				}
				File obj = mObjects.get(position);
				ImageView imageView = (ImageView) view.findViewById(R.id.file_picker_image);
				TextView textView = (TextView) view.findViewById(R.id.file_picker_text);
				textView.setSingleLine(true);
				textView.setText(obj.getName());
				String fileName = obj.getName();

				if (obj.isFile())
				{
					new File(fileName);

					// Each file is decoded as an image for its thumbnail on every bind; a file
					// that is not an image yields null and shows no picture.
					Bitmap myBitmap = BitmapFactory.decodeFile(obj.getAbsolutePath());

					imageView.setImageBitmap(myBitmap);
				} else
				{
					// Clears any image a recycled row may still be showing.
					imageView.setImageBitmap(null);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return view;
		}
	}
}
