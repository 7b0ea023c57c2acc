/*
 * Exposes a LiveData of topics observed with flag value false, obtained once from the app database
 * when the view model is built.
 */
package app.quiz;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.qualera.db.AppDB;

public class PreferenceViewModel
  extends ViewModel {

  LiveData flag;

  public PreferenceViewModel () {
    AppDB db = AppDB.getInstance();
    flag = db.getTopicDao().observeByFlag(false);
    return;
  }

  public LiveData getFlag () {
    return flag;
  }

}
