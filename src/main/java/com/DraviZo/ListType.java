/*
 * The constant NONE stands for the state where no list is open.
 */
package com.DraviZo;

/**
 * The kind of list currently open while PrivacyPolicyDialog builds its HTML.
 */
enum ListType {
	NONE, ORDERED, UNORDERED
}
