/*
 * Empty base class that AdPresenter extends, with no state or behaviour.
 */
package com.dalsaria.euthenia.ui.presenter;

public class BasePresenter {
}
