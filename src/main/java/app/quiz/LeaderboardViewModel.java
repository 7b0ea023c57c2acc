/*
 * Loads a ranked leaderboard for a subject and category and publishes it through LiveData for a
 * screen to observe. The first load on a connected device syncs with the server and then calls
 * load again. Later loads fetch the leaderboard, turn each row into a RankEntry numbered from 1,
 * and note the signed-in user's rank. The loading flag blocks overlapping loads, and offline plus
 * errorMessage report a missing connection or a failed request.
 */
package app.quiz;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.core.NetworkUtils;
import app.net.ApiClient;
import app.net.ApiResponse;
import app.net.ResponseCallback;

import com.google.gson.internal.LinkedTreeMap;
import com.iafsawii.qualera.AppController;
import com.iafsawii.qualera.R;
import com.qualera.db.User;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardViewModel
  extends ViewModel {

  private String errorMessage;
  private int userRank;
  private MutableLiveData entries;
  private MutableLiveData offline;
  private MutableLiveData loading;
  private boolean hasLoaded;
  public String request;  // value returned by the last leaderboard request; cleared once it succeeds

  public LeaderboardViewModel () {
    errorMessage = "";
    userRank = 0;
    hasLoaded = false;
    entries = new MutableLiveData();
    request = "";
    loading = new MutableLiveData();
    loading.setValue(false);
    offline = new MutableLiveData();
    offline.setValue(false);
  }

  private void requestRanking (String subject, String category) {
    ApiClient cl = new ApiClient();
    cl.sync(new ResponseCallback() {
      @Override
      public void onResult (ApiResponse apiResponse) {
        // hasLoaded is set whatever the sync response was, and loading must be false before load
        // is called again, or its guard would return at once.
        hasLoaded = true;
        loading.setValue(false);
        load(subject, category);
      }
    });
    return;
  }

  public void load (String subject, String category) {
    // A load already in progress makes later calls no-ops until its callback clears loading.
    if (((Boolean) loading.getValue()).booleanValue()) {
      return;
    }
    userRank = 0;
    // Old entries and rank are cleared up front, so the offline and error paths leave an empty
    // list.
    entries.setValue(new ArrayList<RankEntry>());
    if (!NetworkUtils.isNetworkConnected()) {
      errorMessage = AppController.getInstance().getString(R.string.disconnectetWarning);
      offline.setValue(true);
      loading.setValue(false);
      return;
    }
    if (!hasLoaded) { // sync once before the first ranking request
      offline.setValue(false);
      loading.setValue(true);
      requestRanking(subject, category);
      return;
    }
    ResponseCallback callback = new ResponseCallback() {
      @Override
      public void onResult (ApiResponse apiResponse) {
        if (!apiResponse.isSuccess()) {
          errorMessage = apiResponse.getMessage();
          offline.setValue(true);
          loading.setValue(false);
          return;
        }
        offline.setValue(false);
        new ArrayList();
        List<LinkedTreeMap<String, String>> data = (List)apiResponse.getData("data");
        List<RankEntry> list = new ArrayList<RankEntry>();
        int rank = 0;
        userRank = 0;
        User usr = User.getInstance();
        RankEntry entry;
        for (LinkedTreeMap<String, String> val: data) {
          // Rank comes from list order: the first row gets 1, the second 2, and so on.
          entry = new RankEntry(++rank, val);
          list.add(entry);
          // userRank stays 0 when the user has no valid username or is not in the list; names
          // match case-insensitively.
          if (usr.hasValidUsername() && entry.username.equalsIgnoreCase(usr.username)) {
            userRank = entry.rank;
          }
        }
        entries.setValue(list);
        request = "";
        loading.setValue(false);
        return;
      }
    };
    offline.setValue(false);
    loading.setValue(true);
    ApiClient cl = new ApiClient();
    request = cl.leaderboard(subject, category, callback);
    return;
  }

  public String getErrorMessage () {
    return errorMessage;
  }

  public int getUserRank () {
    return userRank;
  }

  public MutableLiveData getEntries () {
    return entries;
  }

  public MutableLiveData getOffline () {
    return offline;
  }

  public MutableLiveData getLoading () {
    return loading;
  }

}
