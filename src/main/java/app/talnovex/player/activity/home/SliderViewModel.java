/*
 * Holds an index in LiveData and exposes it to observers shifted down by one, so setIndex(1) makes
 * getPagerIndex emit 0.
 */
package app.talnovex.player.activity.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

public class SliderViewModel extends ViewModel {

    private MutableLiveData<Integer> mIndex = new MutableLiveData<>();
    private LiveData<Integer> mPagerIndex = Transformations.map(mIndex, index -> index - 1);

    public LiveData<Integer> getPagerIndex() {
        return mPagerIndex;
    }

    public void setIndex(int index) {
        // LiveData.setValue must be called on the main thread.
        mIndex.setValue(index);
    }
}
