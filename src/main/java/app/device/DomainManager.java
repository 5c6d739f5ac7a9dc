/*
 * Singleton that collects domain strings and hands out one at random. The stored index is kept
 * separately and is not used by getRandomDomain.
 */
package app.device;

import log.Logger;

import java.util.ArrayList;
import java.util.Random;

public class DomainManager {

  private static final DomainManager instance = new DomainManager();
  private int currentIndex;

  public static DomainManager getInstance() {
    return instance;
  }

  private DomainManager() {
    // no instance
  }

  private ArrayList<String> domains = new ArrayList<>();

  public void addDomains(ArrayList<String> list) {
    Logger.debug(this, "addDsDomain");
    // Duplicates are kept, so a repeated domain is picked more often.
    domains.addAll(list);
  }

  public String getRandomDomain() {
    int index = 0;
    // Random choice only with two or more domains; an empty list makes get(0) throw
    // IndexOutOfBoundsException.
    if (domains.size() > 1) {
      Random random = new Random();
      index = random.nextInt(domains.size());
    }
    return domains.get(index);
  }

  public int getIndex() {
    return currentIndex;
  }

  public void setIndex(int index) {
    this.currentIndex = index;
  }


}
