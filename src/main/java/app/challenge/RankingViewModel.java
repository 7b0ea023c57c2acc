/*
 * Builds a ranked scoreboard for one exam and subject and publishes it through LiveData. start
 * resets state and loads stored results via StudentResult.loadRoundResults. If none are stored, it
 * asks the server once through challengeScoreboard and then loads again with no further request;
 * otherwise rankResults filters, sorts and numbers the results. Observers read rankings, loading
 * and finished, with getMessage explaining an empty or failed outcome and getCurrentRank giving
 * the signed-in user's place.
 */
package app.challenge;

import app.core.NetworkUtils;
import app.core.SpeechUtils;
import app.net.ApiClient;
import app.net.ApiResponse;
import app.net.ResponseCallback;
import app.quiz.RankEntry;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.iafsawii.qualera.AppController;
import com.iafsawii.qualera.R;
import com.qualera.db.StudentResult;
import com.qualera.db.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RankingViewModel extends ViewModel {

    private String subject;
    private MutableLiveData<List<RankEntry>> rankings;
    private MutableLiveData<Boolean> finished;
    private MutableLiveData<Boolean> loading;
    private List<StudentResult> results;
    /**
     * 0 means the signed-in user is not in the current rankings.
     */
    private int currentRank = 0;
    private String message = "";
    private int examId;
    /**
     * Holds whatever challengeScoreboard returned for the last server request; stays empty until
     * one is sent.
     */
    public String pendingRequest = "";

    public RankingViewModel() {
        this.subject = "";
        rankings = new MutableLiveData<>();
        loading = new MutableLiveData<>();
        loading.setValue(false);
        finished = new MutableLiveData<>();
        finished.setValue(false);
        results = new ArrayList<>();
    }

    /**
     * doCall decides whether an empty local load may trigger a server request.
     */
    private void loadResults(boolean doCall) {
        StudentResult.loadRoundResults(examId, (results) -> {
            onResultsLoaded(doCall, (List<StudentResult>) results);
        });
    }

    private void rankResults() {
        List<StudentResult> results0 = new ArrayList<>(results);
        List<RankEntry> entries = new ArrayList<>();
        for (StudentResult sr : results0) {
            // Only results that include the requested subject are ranked.
            if (!sr.getResultsMap().containsKey(subject)) continue;
            RankEntry re = new RankEntry(1, sr, subject);
            re.subjectCombo = SpeechUtils.joinList(sr.getKeys(), ", ");
            entries.add(re);
        }
        // highest score first; near-equal scores are ordered by time
        Collections.sort(entries, new Comparator<RankEntry>() {
            @Override
            public int compare(RankEntry o1, RankEntry o2) {
                // Scores within 1e-05 count as equal, and the smaller timeSeconds ranks higher, so
                // 72.0 with 300 s beats 72.0 with 420 s. Otherwise the higher score comes first,
                // so 80 ranks above 72.
                double diff = Math.abs(o1.score - o2.score);
                if (diff < 1e-05) {
                    return o1.timeSeconds.compareTo(o2.timeSeconds);
                }
                if (o2.score > o1.score) return 1;
                return -1;
            }
        });
        currentRank = 0;
        int size = entries.size();
        User user = User.getInstance();
        for (int i = 0; i < size; i++) {
            (entries.get(i)).rank = i + 1;
            // The username match ignores case; if several entries match, the last one sets
            // currentRank.
            if (user.hasValidUsername() && entries.get(i).username.equalsIgnoreCase(user.username)) {
                currentRank = entries.get(i).rank;
            }
        }
        rankings.setValue(entries);
        if (entries.size() == 0) {
            message = "No result is available.";
            setFinished(true);
        } else {
            setFinished(false);
        }
    }

    /**
     * Every outcome ends loading, so start can run again.
     */
    private void setFinished(boolean val) {
        loading.setValue(false);
        finished.setValue(val);
    }


    private void onResultsLoaded(boolean doCall, List<StudentResult> results) {
        this.results = results;
        if (results.size() == 0) {
            // The server is asked only on the first load. The reload after a successful request
            // passes false, so an empty result there ends with a message instead of another
            // request.
            if (doCall) {
                requestResults();
            } else {
                message = "No result is available.";
                setFinished(true);
            }
        } else {
            rankResults();
        }
    }

    private void requestResults() {
        if (!NetworkUtils.isNetworkConnected()) {
            // Offline users get the offline string from resources, and no request is made.
            message = AppController.c().getString(R.string.offline);
            setFinished(true);
            return;
        }
        pendingRequest = new ApiClient().challengeScoreboard(examId, new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                if (response.isSuccess()) {
                    loadResults(false);
                } else {
                    message = response.getMessage();
                    setFinished(true);
                }
            }
        });

    }

    public void start(int examId, String subject) {
        // A second start while one is loading is ignored; loading begins as false in the
        // constructor, so getValue is not null here.
        if (loading.getValue()) return;
        finished.setValue(false);
        loading.setValue(true);
        currentRank = 0;
        // Observers see an empty list first, which clears the previous subject's rankings.
        rankings.setValue(new ArrayList<>());
        this.examId = examId;
        this.subject = subject;
        loadResults(true);
    }

    public String getMessage() {
        return message;
    }

    public int getCurrentRank() {
        return currentRank;
    }

    public List<StudentResult> getResults() {
        return results;
    }

    public MutableLiveData<List<RankEntry>> getRankings() {
        return rankings;
    }

    public MutableLiveData<Boolean> getFinished() {
        return finished;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }
}
