/*
 * Shows a fixed locked-material message with one button that opens ProActActivity for activation.
 * bind and release do nothing, so the page is built once through BasePage.getView and never
 * changes with the item.
 */
package com.qualera.lecture;

import app.course.LectureItem;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvotro.nicev.RoundButton;
import com.iafsawii.qualera.ProActActivity;
import com.iafsawii.qualera.R;

public class LockedMaterialRenderer extends BasePage
   {
	public LockedMaterialRenderer(LectureHost host)
	  {
		super(host);
	  }
	  
	@Override
	public View createView()
	 {
	  LayoutInflater inflater = LayoutInflater.from(host.getAppContext());
	  // Inflated with a null parent, so the layout is not attached here and the root's XML layout
	  // params are not resolved against a container.
	  View rootView = inflater.inflate(R.layout.activity_adapter_locked, null);
	  RoundButton button = (RoundButton)rootView.findViewById(R.id.UnLockedButton);
	  TextView view = (TextView)rootView.findViewById(R.id.UnLockedText);
	  view.setText("This study material is currently locked. To access it, you will need an activation key. Please proceed with activation to unlock and explore this educational content.");
	  button.setOnClickListener(new View.OnClickListener()
				{
				  @Override
				  public void onClick(View ss)
					{
					  // Starts from the host activity instead of the app context, so no new-task
					  // flag is needed to launch the screen.
					  Intent intent = new Intent(host.getHostActivity(), ProActActivity.class);
					  host.getHostActivity().startActivity(intent);
					}
				});
	  return rootView;
	 }

	 @Override
	 public void release()
	  {
	  }
	 
	 @Override
	 public void bind(LectureItem item)
	  {
	  }
   }
