/*
 * ViewModel that takes the result DAO from AppDB.getInstance() once at construction and exposes
 * the LiveData returned by its observeAll query.
 */
package app.results;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.LiveData;

import com.qualera.db.AppDB;
import com.qualera.db.ResultTableDao;

public class ResultViewModel extends ViewModel {
    private ResultTableDao database;
    private LiveData results;

    public ResultViewModel() {
        this.database = AppDB.getInstance().getResultTableDao();
        this.results = this.database.observeAll();
    }

    public LiveData getResults() {
        return results;
    }
}
