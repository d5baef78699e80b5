/*
 * Request wrapper binding BaseRequest to EncryptKeyRequestParams; it adds no members of its own.
 */
package com.cysario.libs.ecpaymentapi.api.getencryptkey;

import com.cysario.libs.ecpaymentapi.api.BaseRequest;

public class EncryptKeyRequest extends BaseRequest<EncryptKeyRequestParams> {
}
