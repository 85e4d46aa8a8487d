/*
 * Interface for Serializable items that expose a name string through getName.
 */
package com.torsavik.gosun.entity;

import java.io.Serializable;

public interface WheelItem extends Serializable {
    String getName();
}
