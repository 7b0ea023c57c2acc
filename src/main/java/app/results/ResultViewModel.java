package app.results;

import androidx.lifecycle.N_2;
import androidx.lifecycle.t_2;

import com.qualera.db.AppDB;
import com.qualera.db.ResultTableDao2;

public class ResultViewModel extends N_2 {
    private ResultTableDao2 database;
    private t_2 results;

    public ResultViewModel() {
        this.database = AppDB.getInstance().getResultTableDao();
        // observeAll runs once per view model. Every caller of getResults gets this same object.
        this.results = this.database.observeAll();
    }

    public t_2 getResults() {
        return results;
    }
}
