/*
 * Fetches the notification list and single notification details from the repository and publishes
 * them as read-only LiveData for observers. Each request runs in its own GlobalScope coroutine and
 * passes its result through the inherited handle helper.
 */
package id.co.melmeria.connect.ui.notification.ui.notification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import id.co.melmeria.connect.models.NotificationItem
import id.co.melmeria.connect.services.NotificationRepository
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NotificationViewModel(val notificationRepository: NotificationRepository,userRepository: UserRepository) :
   BaseViewModel(userRepository) {

   private val _listNotification = MutableLiveData<List<NotificationItem>>()
   /**
    * Only this class writes through the private mutable backing field.
    */
   val listNotifications: LiveData<List<NotificationItem>> = _listNotification

   private val _detailNotification = MutableLiveData<NotificationItem>()
   val detailNotification: LiveData<NotificationItem> = _detailNotification

   fun getNotifications(){
      GlobalScope.launch {

         // postValue is used because GlobalScope.launch runs off the main thread.
         _isLoading.postValue(true)
         val resultNotificationListResponse = notificationRepository.getNotifications()
         // The loading flag is cleared before handle runs, whatever the result.
         _isLoading.postValue(false)

         handle(resultNotificationListResponse){ data->
            _listNotification.postValue(data)
         }
      }
   }

   fun getDetailNotification(id:String){
      GlobalScope.launch {
         // Unlike the list request, this call leaves the loading flag untouched.
         val resultResponse =notificationRepository.getDetailNotification(id)
         handle(resultResponse){data ->
            _detailNotification.postValue(data)
         }
      }
   }

}
