/*
 * Answer carrying the error envelope and one TermsAndCondition, null when the answer lacks it; a
 * saved copy of that record marks approval.
 */
package com.dravonor.dateandrate.models.api;

import com.dravonor.dateandrate.models.MyError;
import com.dravonor.dateandrate.models.TermsAndCondition;

/**
 * The current terms and conditions.
 */
public class Res4TermsAndConditions extends Res {

    private TermsAndCondition termsAndCondition;

    public Res4TermsAndConditions(MyError error) {
        super(error);
    }

    public TermsAndCondition getTermsAndCondition() {
        return termsAndCondition;
    }
}
