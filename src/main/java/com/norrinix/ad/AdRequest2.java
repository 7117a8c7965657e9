package com.norrinix.ad;

/**
 * Token handed to a new ReaperApi by ReaperInit; the instance it was built with stays valid
 * until released.
 */
public class AdRequest2 {
}
