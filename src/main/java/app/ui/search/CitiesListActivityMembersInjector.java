/*
 * Sets a CitiesListActivity's presenter field to a SearchPresenter for SearchView through a single
 * static method.
 */
package app.ui.search;

import ir.mimelin.android.ui.vitrin.flight.cities.select_city.CitiesListActivity;

@SuppressWarnings("all")
public final class CitiesListActivityMembersInjector {
  public static void injectPresenter(
      CitiesListActivity instance, SearchPresenter<SearchView> presenter) {
    instance.presenter = presenter;
  }
}
