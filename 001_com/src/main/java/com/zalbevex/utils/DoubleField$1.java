package com.zalbevex.utils;

/**
 * Has no fields or methods and adds no behaviour of its own.
 */
class DoubleField$1 {
}
