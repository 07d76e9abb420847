/*
 * Builds the Filters set handed out for a content category name: getFilters matches the name and
 * calls one of four builders, each of which returns a new Filters holding Filter objects that all
 * target the LuRegistration type, so callers can change the result without affecting later calls.
 */
package com.ralrora.scm.util;

import com.ralrora.scm.common.configobject.schema.Filter;
import com.ralrora.scm.common.configobject.schema.Filters;
import com.ralrora.scm.common.license.LicenseUtils;

public class FiltersUtility {

  public static Filters getContentCategoryFilters() {
    Filters f = new Filters();
    Filter filter;

    filter = new Filter();
    filter.setTargetType("LuRegistration");
    filter.setOptObsolete(Boolean.TRUE);
    f.addFilter(filter);

    return f;
  }

  public static Filters getContentFilters() {
    Filters f = new Filters();
    Filter filter;

    filter = new Filter();
    filter.setTargetType("LuRegistration");
    filter.setOptObsolete(Boolean.TRUE);
    f.addFilter(filter);

    return f;
  }

  /**
   * Adds a filter with target product EE only when LicenseUtils reports a product type equal to
   * SEPSB, ignoring case, and then always adds a MAC* client platform filter, so the set holds two
   * filters in that case and one otherwise.
   */
  public static Filters getClientUpdateFilters() {
    Filters f = new Filters();
    Filter filter = null;

    if ("SEPSB".equalsIgnoreCase(LicenseUtils.getProductType())) {
      String targetProduct = "EE";
      filter = new Filter();
      filter.setTargetType("LuRegistration");
      filter.setOptTargetProduct(targetProduct);
      f.addFilter(filter);
    }

    filter = new Filter();
    filter.setTargetType("LuRegistration");
    filter.setOptTargetClientPlatform("MAC*");
    f.addFilter(filter);

    return f;
  }

  public static Filters getLiveUpdateDatabaseFilters() {
    Filters f = new Filters();
    Filter filter;

    filter = new Filter();
    filter.setTargetType("LuRegistration");
    filter.setOptObsolete(Boolean.TRUE);
    f.addFilter(filter);

    return f;
  }

  /**
   * Names are matched exactly and case-sensitively; any unmatched name, including a lower-case
   * variant of a known one, falls through to getContentFilters, and a null name throws
   * NullPointerException from the first equals call.
   */
  public static Filters getFilters(String categoryName) {
    Filters f = null;
    if (categoryName.equals("SESM_CONTENT_CATALOG")) {
      f = getContentCategoryFilters();
    } else if (categoryName.equals("SEPM_LIVEUPDATE_DATABASE")) {
      f = getLiveUpdateDatabaseFilters();
    } else if (categoryName.equals("CLIENT_UPDATE")) {
      f = getClientUpdateFilters();
    } else {
      f = getContentFilters();
    }
    return f;
  }
}
