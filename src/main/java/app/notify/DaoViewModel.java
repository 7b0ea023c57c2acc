package app.notify;

import androidx.lifecycle.N_2;
import androidx.lifecycle.t_2;

import com.qualera.db.AppDB;

public class DaoViewModel extends N_2 {
    private t_2 dao;

    public DaoViewModel() {
        dao = AppDB.getInstance().getTopicDao().getAll();
    }

    public t_2 getDao() {
        return dao;
    }
}
