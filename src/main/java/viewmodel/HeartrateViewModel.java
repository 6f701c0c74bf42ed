package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import connectivity.HypeRateApi;

/** The heart-rate screen's state: the stored id, and the API that registers it. */
public final class HeartrateViewModel extends ViewModel {
    public final HypeRateApi api;
    public final MutableLiveData<String> talnovexId = new MutableLiveData<>();

    public HeartrateViewModel(HypeRateApi api) {
        this.api = api;
    }
}
