/*
 * Callback that receives one AdPlacement each time it is invoked.
 */
package com.dalsaria.euthenia.provider.bll.listener;

import com.dalsaria.euthenia.provider.ad.model.AdPlacement;

public interface PlacementListener {

    void onPlacement(AdPlacement adPlacement);
}
