/*
 * Holds the find element items that FindDB loads and serves filtered value lists from them.
 * getFindElement creates one shared instance the first time it is called, and the constructor
 * passes it to FindDB.loadFindElement, which appends items through loadFindElementItem. Each
 * getter scans the list in load order and collects the values whose type matches and, for types 3
 * and 4, whose relevant flag is set. Types 1 and 2 are returned without any flag check.
 */
package com.braleria.model.refAndFind;

import com.braleria.DB.baseDB.FindDB;

import java.util.Vector;

public class FindElement {
  /**
   * Items in load order; every getter preserves that order.
   */
  private Vector findElement = new Vector(20);
  static private FindElement findElementObj;
  /**
   * Scratch reference that each getter and the loader overwrite; it holds the last item examined.
   */
  private findElementItem item;

  /**
   * Private, so instances only come from getFindElement.
   */
  private FindElement() {
    FindDB.loadFindElement(this);
  }

  protected void finalize() throws Throwable {
    this.findElement = null;
    this.item = null;
    super.finalize();
  }

  /**
   * Collects type 4 values whose date flag is set.
   */
  public Vector getDataFormat() {
    Vector curVector = new Vector(10);

    int perationItemCount = this.findElement.size();
    for (int i = 0; i < perationItemCount; i++) {
      Object itemObj = this.findElement.get(i);
      // Entries that are not findElementItem are skipped.
      if (itemObj instanceof findElementItem) {
        item = (findElementItem) itemObj;
        if (item.getType() == 4) {
          if (item.isDateNeed()) {
            curVector.add(item.getValue());
          }
        }
      }
    }
    return curVector;
  }

  /**
   * Collects type 3 values with the date flag. With items (3, "a", date) and (4, "b", date), this
   * returns ["a"] and getDataFormat returns ["b"].
   */
  public Vector getDateElement() {
    Vector curVector = new Vector(10);

    int perationItemCount = this.findElement.size();
    for (int i = 0; i < perationItemCount; i++) {
      Object itemObj = this.findElement.get(i);
      if (itemObj instanceof findElementItem) {
        item = (findElementItem) itemObj;
        if (item.getType() == 3) {
          if (item.isDateNeed()) {
            curVector.add(item.getValue());
          }
        }
      }
    }
    return curVector;
  }

  public static FindElement getFindElement() {
    if (findElementObj == null) {
      // Only the first call builds and loads the instance; later calls return it without loading
      // again.
      findElementObj = new FindElement();
    }
    return findElementObj;
  }

  /**
   * Every type 1 value, with no flag checked.
   */
  public Vector getLeftCouhao() {
    Vector curVector = new Vector(10);

    int perationItemCount = this.findElement.size();
    for (int i = 0; i < perationItemCount; i++) {
      Object itemObj = this.findElement.get(i);
      if (itemObj instanceof findElementItem) {
        item = (findElementItem) itemObj;
        if (item.getType() == 1) {
          curVector.add(item.getValue());
        }
      }
    }
    return curVector;
  }

  /**
   * Type 3 values flagged for lookup.
   */
  public Vector getLookupElement() {
    Vector curVector = new Vector(10);

    int perationItemCount = this.findElement.size();
    for (int i = 0; i < perationItemCount; i++) {
      Object itemObj = this.findElement.get(i);
      if (itemObj instanceof findElementItem) {
        item = (findElementItem) itemObj;
        if (item.getType() == 3) {
          if (item.isLookupNeed()) {
            curVector.add(item.getValue());
          }
        }
      }
    }
    return curVector;
  }

  /**
   * Type 3 values flagged as numeric.
   */
  public Vector getNumberElement() {
    Vector curVector = new Vector(10);

    int perationItemCount = this.findElement.size();
    for (int i = 0; i < perationItemCount; i++) {
      Object itemObj = this.findElement.get(i);
      if (itemObj instanceof findElementItem) {
        item = (findElementItem) itemObj;
        if (item.getType() == 3) {
          if (item.isNumberNeed()) {
            curVector.add(item.getValue());
          }
        }
      }
    }
    return curVector;
  }

  /**
   * Type 4 values flagged as numeric.
   */
  public Vector getNumberFormat() {
    Vector curVector = new Vector(10);

    int perationItemCount = this.findElement.size();
    for (int i = 0; i < perationItemCount; i++) {
      Object itemObj = this.findElement.get(i);
      if (itemObj instanceof findElementItem) {
        item = (findElementItem) itemObj;
        if (item.getType() == 4) {
          if (item.isNumberNeed()) {
            curVector.add(item.getValue());
          }
        }
      }
    }
    return curVector;
  }

  /**
   * Every type 2 value, with no flag checked.
   */
  public Vector getRightCouhao() {
    Vector curVector = new Vector(10);

    int perationItemCount = this.findElement.size();
    for (int i = 0; i < perationItemCount; i++) {
      Object itemObj = this.findElement.get(i);
      if (itemObj instanceof findElementItem) {
        item = (findElementItem) itemObj;
        if (item.getType() == 2) {
          curVector.add(item.getValue());
        }
      }
    }
    return curVector;
  }

  /**
   * Type 3 values flagged as string.
   */
  public Vector getStringElement() {
    Vector curVector = new Vector(10);

    int perationItemCount = this.findElement.size();
    for (int i = 0; i < perationItemCount; i++) {
      Object itemObj = this.findElement.get(i);
      if (itemObj instanceof findElementItem) {
        item = (findElementItem) itemObj;
        if (item.getType() == 3) {
          if (item.isStringNeed()) {
            curVector.add(item.getValue());
          }
        }
      }
    }
    return curVector;
  }

  public void loadFindElementItem(int pType, String pValue,
                                  boolean isStringNeed,
                                  boolean isNumberNeed,
                                  boolean isDateNeed, boolean lookupNeed) {
    this.item = new findElementItem(pType, pValue,
                                    isStringNeed, isNumberNeed,
                                    isDateNeed, lookupNeed);
    // Appends with no duplicate check, so a value loaded twice appears twice in the lists that
    // match it.
    this.findElement.add(item);
  }
}
