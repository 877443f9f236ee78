// Stand-in for the Umeng update SDK (com.umeng.update.UpdateResponse); the stand-in never has an
// update to describe.
package com.umeng.update;

public class UpdateResponse {
}
