package app.notify;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.LiveData;

import com.qualera.db.AppDB;

public class DaoViewModel extends ViewModel {
    private LiveData dao;

    public DaoViewModel() {
        dao = AppDB.getInstance().getTopicDao().getAll();
    }

    public LiveData getDao() {
        return dao;
    }
}
